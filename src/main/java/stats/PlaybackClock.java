package stats;

/** Adds up the time the music service has played (lock it to read or change). */
public final class PlaybackClock {
    public long startTime;
    public boolean running;
    public long playedTime;
}
