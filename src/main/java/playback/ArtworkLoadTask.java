/*
 * Loads album artwork through a prepared Glide request at a fixed target size. It then publishes
 * the shared metadata builder to the service's media session, stores a bitmap or null on the
 * service, and broadcasts an artwork-changed event. Glide requires into() to run on the main
 * thread, so run must execute there.
 */
package playback;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v4.media.MediaMetadataCompat;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.sp.music.service.MusicService;

public final class ArtworkLoadTask implements Runnable {
    public final Point size;
    public final MusicService service;
    public final RequestBuilder request;
    /**
     * Builder shared with the caller; the success path writes the art entry into it in place, so
     * the entry stays in the builder after publishing.
     */
    public final MediaMetadataCompat.Builder metadata;

    public ArtworkLoadTask(MusicService service, RequestBuilder request, Point size, MediaMetadataCompat.Builder metadata) {
        this.service = service;
        this.request = request;
        this.size = size;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        // The request loads a bitmap of size.x by size.y; onResourceReady publishes it as artwork,
        // onLoadFailed publishes the metadata without new artwork.
        request.into(new CustomTarget<Bitmap>(size.x, size.y) {
            @Override
            public final void onResourceReady(final Bitmap resource) {
                // 复制位图作为专辑封面，配置为空时使用RGB_565
                Bitmap.Config config = resource.getConfig();
                Bitmap.Config copyConfig = config == null ? Bitmap.Config.RGB_565 : config;
                Bitmap copy;
                try {
                    // The second argument false makes the copy immutable; if memory runs out, null
                    // is stored under the art key instead of failing the callback.
                    copy = resource.copy(copyConfig, false);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    copy = null;
                }
                metadata.putBitmap("android.media.metadata.ALBUM_ART", copy);

                // A fresh MediaMetadataCompat is built from the builder's bundle on each call, so
                // the session sees the builder's state at this moment.
                service.mediaSession.setMetadata(new MediaMetadataCompat(metadata.mBundle));

                // 显示专辑艺术
                service.albumArt = resource;
                service.notifyMediaChanged("com.android.music.artwork_changed");
            }

            @Override
            public final void onLoadFailed() {
                // The builder is published unchanged, so it carries whatever art entry it already
                // held, if any.
                service.mediaSession.setMetadata(new MediaMetadataCompat(metadata.mBundle));

                // 显示默认专辑艺术
                service.albumArt = null;
                service.notifyMediaChanged("com.android.music.artwork_changed");
            }
        });
    }
}
