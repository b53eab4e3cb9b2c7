/*
 * Stand-in for androidx.media's android.support.v4.media.MediaBrowserCompat; the code names only its MediaItem,
 * which holds the framework android.media.browse.MediaBrowser.MediaItem it hands on.
 */
package android.support.v4.media;

import android.media.browse.MediaBrowser;

public final class MediaBrowserCompat {
    public static final class MediaItem {
        public final MediaBrowser.MediaItem item;

        public MediaItem(MediaBrowser.MediaItem item) {
            this.item = item;
        }
    }
}
