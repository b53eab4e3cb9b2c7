package app.notification;

import android.app.PendingIntent;

import plainstream.PlainStreamModel;

import com.bumptech.glide.n_2;

import imageloader.ImageRequest;
import imageloader.ImageRequests;
import app.bitmap.BitmapPalette;

import k1.l_2;

import model.Song;

/**
 * Loads the song's artwork with Glide, keyed by song.path. The result goes to CaptureSinkTarget
 * with the size, play button icon, both intents, artist name and play state, which this class only forwards.
 */
public final class NotificationImageLoader implements Runnable {
    public final NotificationHelper owner;
    public final Song song;
    public final int size;
    public final int playButtonResId;
    public final PendingIntent contentIntent;
    public final PendingIntent deleteIntent;
    public final String artistName;
    public final boolean isPlaying;

    public NotificationImageLoader(NotificationHelper owner, Song song, int size, int playButtonResId,
            PendingIntent contentIntent, PendingIntent deleteIntent, String artistName,
            boolean isPlaying) {
        this.owner = owner;
        this.song = song;
        this.size = size;
        this.playButtonResId = playButtonResId;
        this.contentIntent = contentIntent;
        this.deleteIntent = deleteIntent;
        this.artistName = artistName;
        this.isPlaying = isPlaying;
    }

    @Override
    public final void run() {
        n_2 requestManager = (ImageRequests) com.bumptech.glide.c_2.d(owner.service);
        ImageRequest builder = (ImageRequest) new ImageRequest<>(requestManager.b, requestManager,
                BitmapPalette.class, requestManager.c).A(new PlainStreamModel(song.path));
        com.bumptech.glide.b_2 options = new com.bumptech.glide.b_2<>();
        options.b = new c2.d_2<>();
        ImageRequest request = builder.C(options);
        ((ImageRequest) request.e(l_2.a).f().j()).y(new CaptureSinkTarget(owner, size, size,
                playButtonResId, contentIntent, deleteIntent, song, artistName, isPlaying));
    }
}
