package listener;

/** What MultiPlayer tells when the current track ends. */
public interface PlaybackListener {
    /** the chained next player took over */
    void onTrackWentToNext();

    /** the track ended with no next player chained */
    void onTrackEnded();
}
