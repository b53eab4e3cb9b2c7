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
        n_2 requestManager = (ImageRequests) com.bumptech.glide.c_2.d(owner.context);
        ImageRequest builder = (ImageRequest) new ImageRequest<>(requestManager.b, requestManager,
                BitmapPalette.class, requestManager.c).A(new PlainStreamModel(model.path));
        com.bumptech.glide.b_2 options = new com.bumptech.glide.b_2<>();
        options.b = new c2.d_2<>();
        ImageRequest request = builder.C(options);
        ((ImageRequest) request.e(l_2.a).f().j()).y(new CaptureSinkTarget(owner, width, width,
                height, contentIntent, actionIntent, model, url, roundCorners));
    }
}
