/*
 * Stand-in for the typeface cache the font views share: typefaces loaded from assets, by path.
 */
package app.font;

import android.graphics.Typeface;

import java.util.Hashtable;

public final class TypefaceCache {
    public static final Hashtable<String, Typeface> cache = new Hashtable<>();
}
