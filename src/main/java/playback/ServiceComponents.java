package playback;

import stats.PlaybackClock;

/**
 * Each instance creates its own PlaybackClock.
 */
public final class ServiceComponents {
    public final PlaybackClock components = new PlaybackClock();
    public final PlaybackClock clock = components;

    public ServiceComponents() {
    }
}
