/*
 * Stand-in for androidx.media's android.support.v4.media.MediaMetadataCompat: a Bundle of metadata that hands on
 * to android.media.MediaMetadata.
 */
package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.os.Bundle;

public final class MediaMetadataCompat {
    public final Bundle bundle;

    public MediaMetadataCompat(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    /** The framework metadata with the same entries. */
    @SuppressWarnings("deprecation")
    public MediaMetadata getMediaMetadata() {
        MediaMetadata.Builder builder = new MediaMetadata.Builder();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // a key put with null has no value, the same as a key never put
            if (value instanceof Long)
                builder.putLong(key, (Long) value);
            else if (value instanceof Bitmap)
                builder.putBitmap(key, (Bitmap) value);
            else if (value != null)
                builder.putString(key, String.valueOf(value));
        }
        return builder.build();
    }

    public static final class Builder {
        public final Bundle mBundle = new Bundle();

        public Builder putString(String key, String value) {
            mBundle.putString(key, value);
            return this;
        }

        public Builder putLong(String key, long value) {
            mBundle.putLong(key, value);
            return this;
        }

        public Builder putBitmap(String key, Bitmap value) {
            mBundle.putParcelable(key, value);
            return this;
        }

        public MediaMetadataCompat build() {
            return new MediaMetadataCompat(mBundle);
        }
    }
}
