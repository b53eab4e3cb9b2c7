package player;

import app.player.PlayerUtils;

/** Play times as the player shows them. */
public final class TimeFormat {
    /** "mm:ss", e.g. 75 gives "01:15". */
    public static String formatSeconds(int seconds) {
        return PlayerUtils.formatTime(seconds / 60, seconds % 60);
    }
}
