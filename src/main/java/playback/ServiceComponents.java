package playback;

import stats.PlaybackClock;
import model.Song;

/**
 * Each instance creates its own PlaybackClock.
 */
public final class ServiceComponents {
    public final PlaybackClock components = new PlaybackClock();
    public final PlaybackClock clock = components;

    public ServiceComponents() {
        Song song = Song.EMPTY_SONG;
    }
}
