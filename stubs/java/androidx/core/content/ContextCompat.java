/*
 * Checks a permission by calling Context.checkSelfPermission, which needs API 23, while the
 * library's version also works on older releases.
 */
package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for androidx.core.content.ContextCompat, with checkSelfPermission.
 */
public final class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
