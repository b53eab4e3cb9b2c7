/*
 * Runnable that starts an asynchronous Glide load of artwork for the music service's notification.
 * run builds the request from the RequestManager of owner.service, turns off the transition
 * animation, caches at every disk level and starts the load into a new target. All fields are
 * captured once in the constructor, so a later change of play state or intents needs a new loader.
 */
package app.notification;

import android.app.PendingIntent;

import plainstream.PlainStreamModel;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.transition.NoTransition;

import com.sp.music.glide.GlideRequest;
import app.bitmap.BitmapPalette;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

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
        RequestManager requestManager = Glide.with(owner.service);
        // Constructed directly with BitmapPalette as the resource class, so the target receives
        // that type.
        GlideRequest builder = (GlideRequest) new GlideRequest<>(requestManager.glide, requestManager,
                BitmapPalette.class, requestManager.context).load(new PlainStreamModel(song.path));
        GenericTransitionOptions options = new GenericTransitionOptions<>();
        // NoAnimationFactory makes the artwork appear without a fade when it arrives.
        options.transitionFactory = new NoTransition.NoAnimationFactory<>();
        GlideRequest request = builder.transition(options);
        ((GlideRequest) request.diskCacheStrategy(DiskCacheStrategy.ALL).f().j()).into(new CaptureSinkTarget(owner, size, size,
                playButtonResId, contentIntent, deleteIntent, song, artistName, isPlaying));
    }
}
