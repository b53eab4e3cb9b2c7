package playback;

/** Told by the music service when the media store changed. */
public interface PlayerStateListener {
    void notifyListeners();
}
