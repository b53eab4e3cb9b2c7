package q2;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Stands in for MPAndroidChart's Utils (obfuscated): c(dp) = convertDpToPixel, by the display's density.
 */
public final class f_2 {
    public static float c(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
