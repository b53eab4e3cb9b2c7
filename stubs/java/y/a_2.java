package y;

import android.content.Context;

/**
 * Stands in for androidx.core.content.ContextCompat (obfuscated): a(context, permission) = checkSelfPermission.
 */
public final class a_2 {
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
