/*
 * Stand-in for androidx.media's android.support.v4.media.session.PlaybackStateCompat: its Builder hands on to
 * android.media.session.PlaybackState.Builder.
 */
package android.support.v4.media.session;

import android.media.session.PlaybackState;

/**
 * Wraps the PlaybackState its Builder builds, passing state and actions straight to the framework
 * builder.
 */
public final class PlaybackStateCompat {
    public final PlaybackState state;

    public PlaybackStateCompat(PlaybackState state) {
        this.state = state;
    }

    public static final class Builder {
        public final PlaybackState.Builder builder = new PlaybackState.Builder();

        public Builder setState(int state, long position, float playbackSpeed, long updateTime) {
            builder.setState(state, position, playbackSpeed, updateTime);
            return this;
        }

        public Builder setActions(long actions) {
            builder.setActions(actions);
            return this;
        }

        public PlaybackStateCompat build() {
            return new PlaybackStateCompat(builder.build());
        }
    }
}
