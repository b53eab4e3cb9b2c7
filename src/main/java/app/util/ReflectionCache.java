package app.util;

import java.lang.reflect.Method;

/**
 * Static fields, so every caller shares and overwrites the same cached values.
 */
public final class ReflectionCache extends ReflectionBase {

    public static Method cachedMethod;

    public static boolean cachedFlag;

}
