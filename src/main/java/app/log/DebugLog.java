package app.log;

import android.util.Log;

/** The app's one-line debug log of a text and a number. */
public final class DebugLog {
    public static void d(String text, int value, String tag) {
        Log.d(tag, text + value);
    }

    public static void debug(String text, int value, String tag) {
        d(text, value, tag);
    }
}
