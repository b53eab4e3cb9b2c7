/*
 * Stand-in for androidx.collection.SparseArrayCompat: hands on to android.util.SparseArray.
 */
package androidx.collection;

import android.util.SparseArray;

/**
 * Forwards get and put to android.util.SparseArray.
 */
public class SparseArrayCompat<V> {
    public final SparseArray<V> values = new SparseArray<>();

    public V get(int key, V valueIfKeyNotFound) {
        return values.get(key, valueIfKeyNotFound);
    }

    public void put(int key, V value) {
        values.put(key, value);
    }
}
