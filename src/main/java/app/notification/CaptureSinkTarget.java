/*
 * Glide target that turns a finished artwork load into the playing notification. onResourceReady
 * and onLoadFailed both funnel into post, with or without the bitmap and its dominant colour. post
 * builds the notification with three service actions from action() and either promotes the service
 * to the foreground or posts it plainly. It reads owner.stopped and writes owner.foreground inside
 * a lock on owner, so each post sees the flag left by the previous one.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import com.prology.R;
import com.sp.music.service.MusicService;

import app.bitmap.BitmapPalette;
import model.Song;

/**
 * Receives the notification's artwork and posts the playing notification: title, artist, the cover (and its
 * dominant colour), previous / play-pause / next actions to the service, the tap and delete intents. While playing
 * it keeps the service in the foreground; paused, the notification stays but can be swiped away. Nothing is
 * posted once the notification was stopped.
 */
public final class CaptureSinkTarget extends com.bumptech.glide.request.target.CustomTarget<BitmapPalette> {
    public final NotificationHelper owner;
    /**
     * Icon of the middle action; the caller picks it (play or pause), since this class only passes
     * it through.
     */
    public final int playButtonResId;
    public final PendingIntent contentIntent;
    public final PendingIntent deleteIntent;
    public final Song song;
    public final String artistName;
    /**
     * Decides both the ongoing flag and whether post uses startForeground or a plain notify.
     */
    public final boolean isPlaying;

    public CaptureSinkTarget(NotificationHelper owner, int width, int height, int playButtonResId,
            PendingIntent contentIntent, PendingIntent deleteIntent, Song song, String artistName, boolean isPlaying) {
        super(width, height);
        this.owner = owner;
        this.playButtonResId = playButtonResId;
        this.contentIntent = contentIntent;
        this.deleteIntent = deleteIntent;
        this.song = song;
        this.artistName = artistName;
        this.isPlaying = isPlaying;
    }

    @Override
    public void onResourceReady(BitmapPalette resource) {
        // Stays null when the palette or its dominant swatch is missing, so post leaves the
        // builder's colour unset.
        Integer color = null;
        if (resource.palette != null && resource.palette.mDominantSwatch != null) {
            color = resource.palette.mDominantSwatch.mRgb;
        }
        post(resource.bitmap, color);
    }

    @Override
    public void onLoadFailed() {
        // A failed image load still posts the notification, only without a large icon or colour.
        post(null, null);
    }

    /**
     * Each action is a service PendingIntent with request code 0 aimed at MusicService; the three
     * differ only by action string, which keeps their intents distinct because intent matching
     * compares the action.
     */
    public Notification.Action action(int icon, int title, String action) {
        MusicService service = owner.service;
        Intent intent = new Intent(action).setComponent(new ComponentName(service, MusicService.class));
        PendingIntent pendingIntent = PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Action.Builder(Icon.createWithResource(service, icon), service.getString(title),
                pendingIntent).build();
    }

    @SuppressWarnings("deprecation")
    public void post(Bitmap artwork, Integer color) {
        // The stopped check and the posting run in one synchronized block on owner, so they cannot
        // interleave with other code holding that lock.
        synchronized (owner) {
            if (owner.stopped) {
                return;
            }
            MusicService service = owner.service;
            Notification.Builder builder = new Notification.Builder(service, "playing_notification")
                    .setSmallIcon(R.drawable.ic_play_white_24dp)
                    .setLargeIcon(artwork)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(deleteIntent)
                    .setContentTitle(song.title)
                    .setContentText(artistName)
                    .setOngoing(isPlaying)
                    .setShowWhen(false)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .addAction(action(R.drawable.ic_button_prev, R.string.notification_previous, "com.android.music.rewind"))
                    .addAction(action(playButtonResId, R.string.notification_play_pause, "com.android.music.toggle_pause"))
                    .addAction(action(R.drawable.ic_button_next, R.string.notification_next, "com.android.music.skip"))
                    .setStyle(new Notification.MediaStyle()
                            .setMediaSession(service.mediaSession.session.getSessionToken())
                            .setShowActionsInCompactView(0, 1, 2));
            if (color != null) {
                builder.setColor(color);
            }
            Notification notification = builder.build();
            if (isPlaying) {
                // Both branches use id 1, so each post replaces the one notification rather than
                // adding another.
                service.startForeground(1, notification);
            } else {
                if (owner.foreground) {
                    // stopForeground(false) leaves foreground but keeps the notification shown; it
                    // is called only if the previous post had put the service in the foreground.
                    service.stopForeground(false);
                }
                owner.notificationManager.notify(1, notification);
            }
            // Recorded so the next paused post knows whether stopForeground is still needed.
            owner.foreground = isPlaying;
        }
    }
}
