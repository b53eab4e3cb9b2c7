package util;

import android.content.SharedPreferences;

/**
 * The app's settings file ("com.prology.setting.params"): settings version, privacy consent, the chosen head unit's
 * address. MainActivity opens it once.
 */
public final class AppPreferences {
    public static SharedPreferences preferences;
}
