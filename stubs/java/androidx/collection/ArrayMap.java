/*
 * Stand-in for androidx.collection.ArrayMap (Palette keeps its selected swatches in one): a java.util map does the
 * work (the framework ArrayMap is final).
 */
package androidx.collection;

import java.util.HashMap;

public final class ArrayMap<K, V> extends HashMap<K, V> {
}
