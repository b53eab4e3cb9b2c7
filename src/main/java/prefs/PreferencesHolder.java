package prefs;

import android.content.SharedPreferences;

/** The music player's preferences ("music.preference.params"): play position, repeat and shuffle, sort order. */
public final class PreferencesHolder {
    public static SharedPreferences preferences;
}
