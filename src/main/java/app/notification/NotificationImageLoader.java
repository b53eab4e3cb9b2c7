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
 * Loads the song's artwork with Glide, keyed by model.path. The result goes to CaptureSinkTarget
 * with the size, both intents, url and corner flag, which this class only forwards.
 */
public final class NotificationImageLoader implements Runnable {
    public final NotificationHelper owner;
    public final Song model;
    public final int width;
    public final int height;
    public final PendingIntent contentIntent;
    public final PendingIntent actionIntent;
    public final String url;
    public final boolean roundCorners;

    public NotificationImageLoader(NotificationHelper owner, Song model, int width, int height,
            PendingIntent contentIntent, PendingIntent actionIntent, String url,
            boolean roundCorners) {
        this.owner = owner;
        this.model = model;
        this.width = width;
        this.height = height;
        this.contentIntent = contentIntent;
        this.actionIntent = actionIntent;
        this.url = url;
        this.roundCorners = roundCorners;
    }

    @Override
    public final void run() {
        RequestManager requestManager = Glide.with(owner.context);
        GlideRequest builder = (GlideRequest) new GlideRequest<>(requestManager.glide, requestManager,
                BitmapPalette.class, requestManager.context).load(new PlainStreamModel(model.path));
        GenericTransitionOptions options = new GenericTransitionOptions<>();
        options.transitionFactory = new NoTransition.NoAnimationFactory<>();
        GlideRequest request = builder.transition(options);
        ((GlideRequest) request.diskCacheStrategy(DiskCacheStrategy.ALL).f().j()).into(new CaptureSinkTarget(owner, width, width,
                height, contentIntent, actionIntent, model, url, roundCorners));
    }
}
