package util;

import android.content.Context;

/** Facts about the installed app. */
public final class AppInfo {
    /** the app's label, as the launcher shows it */
    public static String getName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
