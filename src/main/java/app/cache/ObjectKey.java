package app.cache;

import androidx.annotation.NonNull;

import b3.e_2;

import load.Key;

import java.security.MessageDigest;

/**
 * A key based on an arbitrary {@link Object}.
 */
public final class ObjectKey implements Key {
    public final Object key;

    public ObjectKey(Object object) {
        e_2.p(object);
        this.key = object;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk key comes from toString while equals uses key.equals, so equal keys must also
        // produce equal strings to share cache entries.
        messageDigest.update(key.toString().getBytes(CHARSET));
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Matches equals by delegating to the same wrapped object.
        return key.hashCode();
    }

    @NonNull
    @Override
    public final String toString() {
        return "ObjectKey{object=" + key + '}';
    }
}
