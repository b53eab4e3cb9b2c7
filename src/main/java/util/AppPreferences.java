package util;

import android.content.SharedPreferences;

/**
 * The app's settings file ("com.prology.setting.params"): settings version, privacy consent, the chosen head unit's
 * address. MainActivity opens it once; callers read it as preferences or prefs, the same object.
 */
public final class AppPreferences {
    public static SharedPreferences preferences;
    public static SharedPreferences prefs;
}
