/*
 * Holds one PlaybackClock, created together with the holder.
 */
package playback;

import stats.PlaybackClock;

public final class ServiceComponents {
    public final PlaybackClock clock = new PlaybackClock();

    public ServiceComponents() {
    }
}
