package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Stand-in for MPAndroidChart's Utils: convertDpToPixel, by the display's density.
 */
public final class Utils {
    public static float convertDpToPixel(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
