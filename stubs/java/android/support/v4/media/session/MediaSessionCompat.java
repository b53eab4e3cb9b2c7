/*
 * Stand-in for androidx.media's android.support.v4.media.session.MediaSessionCompat: hands on to
 * android.media.session.MediaSession.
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

    public void setCallback(Callback callback, Handler handler) {
        session.setCallback(callback == null ? null : callback.callback, handler);
    }

    @SuppressWarnings("deprecation")
    public void setMediaButtonReceiver(PendingIntent mediaButtonIntent) {
        session.setMediaButtonReceiver(mediaButtonIntent);
    }

    public void setActive(boolean active) {
        session.setActive(active);
    }

    /**
     * Each call wraps the token anew, and this Token has no equals, so two tokens from one session
     * compare unequal, unlike the library's.
     */
    public Token getSessionToken() {
        return new Token(session.getSessionToken());
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
        session.setMetadata(metadata == null ? null : metadata.getMediaMetadata());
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

    /** Stand-in for MediaSessionCompat.Callback: the framework callback hands each call on to it. */
    public abstract static class Callback {
        public final MediaSession.Callback callback = new MediaSession.Callback() {
            @Override
            public void onPlay() {
                Callback.this.onPlay();
            }

            @Override
            public void onPause() {
                Callback.this.onPause();
            }

            @Override
            public void onSkipToNext() {
                Callback.this.onSkipToNext();
            }

            @Override
            public void onSkipToPrevious() {
                Callback.this.onSkipToPrevious();
            }

            @Override
            public void onSeekTo(long pos) {
                Callback.this.onSeekTo(pos);
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                return Callback.this.onMediaButtonEvent(mediaButtonIntent);
            }
        };

        /**
         * Unlike the library, where these methods default to doing nothing, each is abstract here,
         * and only these six are forwarded, so other transport calls such as onStop fall to the
         * framework's empty defaults.
         */
        public abstract void onPlay();

        public abstract void onPause();

        public abstract void onSkipToNext();

        public abstract void onSkipToPrevious();

        public abstract void onSeekTo(long pos);

        public abstract boolean onMediaButtonEvent(Intent mediaButtonEvent);
    }
}
