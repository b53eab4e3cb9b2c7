package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's LimitLine, built without a value, i.e. at 0; line width in px. The defaults are the
 * library's.
 */
public class LimitLine {
    public float mLimit;
    public float mLineWidth = Utils.convertDpToPixel(2f);
    public int mLineColor = Color.rgb(237, 91, 91);
}
