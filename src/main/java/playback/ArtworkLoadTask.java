package playback;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.sp.music.service.MusicService;

public final class ArtworkLoadTask implements Runnable {
    public final Point size;
    public final MusicService service;
    public final RequestBuilder target;
    public final MediaMetadataCompat.Builder metadata;

    public ArtworkLoadTask(MusicService service, RequestBuilder target, Point size, MediaMetadataCompat.Builder metadata) {
        this.service = service;
        this.target = target;
        this.size = size;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        // The target is asked for a bitmap of size.x by size.y; onResourceReady publishes it as
        // artwork, onLoadFailed publishes the metadata without new artwork.
        target.into(new CustomTarget<Bitmap>(size.x, size.y) {
            @Override
            public final void onResourceReady(final Bitmap resource) {
                final MediaMetadataCompat.Builder builder1 = metadata;
                // 复制位图作为专辑封面，配置为空时使用RGB_565
                Bitmap.Config config = resource.getConfig();
                // getConfig can return null, in which case the copy uses RGB_565.
                Bitmap.Config copyConfig = config == null ? Bitmap.Config.RGB_565 : config;
                Bitmap copy;
                try {
                    // The session gets a copy; if copying runs out of memory the art is null but
                    // the metadata is still published.
                    copy = resource.copy(copyConfig, false);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    copy = null;
                }
                builder1.putBitmap("android.media.metadata.ALBUM_ART", copy);

                MediaSessionCompat mediaSession = service.mediaSession;
                MediaMetadataCompat.Builder builder2 = metadata;
                mediaSession.setMetadata(new MediaMetadataCompat(builder2.mBundle));

                // 显示专辑艺术
                service.albumArt = resource;
                service.notifyMediaChanged("com.android.music.artwork_changed");
            }

            @Override
            public final void onLoadFailed() {
                // Metadata is republished with whatever the builder already holds.
                service.mediaSession.setMetadata(new MediaMetadataCompat(metadata.mBundle));

                // 显示默认专辑艺术
                service.albumArt = null;
                service.notifyMediaChanged("com.android.music.artwork_changed");
            }
        });
    }
}
