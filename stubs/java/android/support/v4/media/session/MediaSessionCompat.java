/*
 * Stand-in for androidx.media's android.support.v4.media.session.MediaSessionCompat: hands on to
 * android.media.session.MediaSession. a_2 is its Callback under the obfuscated names (d onPlay, c onPause,
 * f onSkipToNext, g onSkipToPrevious, e onSeekTo, b onMediaButtonEvent); d(metadata) is setMetadata.
 */
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;

public class MediaSessionCompat {
    public final MediaSession session;
    /** what was last set, as the compat session keeps it */
    public MediaMetadataCompat metadata;
    public PlaybackStateCompat playbackState;

    /** As the compat library does, the session is tagged and given the media-button PendingIntent. */
    @SuppressWarnings("deprecation")
    public MediaSessionCompat(Context context, ComponentName mediaButtonReceiver, PendingIntent mediaButtonIntent) {
        session = new MediaSession(context, mediaButtonReceiver.getClassName());
        session.setMediaButtonReceiver(mediaButtonIntent);
    }

    public void setCallback(a_2 callback, Handler handler) {
        session.setCallback(callback == null ? null : callback.callback, handler);
    }

    @SuppressWarnings("deprecation")
    public void setMediaButtonReceiver(PendingIntent mediaButtonIntent) {
        session.setMediaButtonReceiver(mediaButtonIntent);
    }

    public void setActive(boolean active) {
        session.setActive(active);
    }

    public Token getSessionToken() {
        return new Token(session.getSessionToken());
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
        session.setMetadata(metadata == null ? null : metadata.getMediaMetadata());
    }

    /** setMetadata. */
    public void d(MediaMetadataCompat metadata) {
        setMetadata(metadata);
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        this.playbackState = state;
        session.setPlaybackState(state == null ? null : state.state);
    }

    public void release() {
        session.release();
    }

    public static final class Token {
        public final MediaSession.Token token;

        public Token(MediaSession.Token token) {
            this.token = token;
        }
    }

    /** MediaSessionCompat.Callback: the framework callback hands each call on to the obfuscated method. */
    public abstract static class a_2 {
        public final MediaSession.Callback callback = new MediaSession.Callback() {
            @Override
            public void onPlay() {
                d();
            }

            @Override
            public void onPause() {
                c();
            }

            @Override
            public void onSkipToNext() {
                f();
            }

            @Override
            public void onSkipToPrevious() {
                g();
            }

            @Override
            public void onSeekTo(long pos) {
                e();
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                return b(mediaButtonIntent);
            }
        };

        public abstract void d();

        public abstract void c();

        public abstract void f();

        public abstract void g();

        public abstract void e();

        public abstract boolean b(Intent mediaButtonEvent);
    }
}
