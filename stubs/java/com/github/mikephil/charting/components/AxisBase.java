/*
 * Keeps the axis range and works out the label positions and texts that the chart draws.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's AxisBase, with the fields the code sets (grid line width in px). The defaults are
 * the library's.
 */
public class AxisBase extends ComponentBase {
    public ValueFormatter mAxisValueFormatter;
    public int mGridColor = Color.GRAY;
    public float mGridLineWidth = 1f;
    public int mAxisLineColor = Color.GRAY;
    public int mLabelCount = 6;
    public float mGranularity = 1f;
    public boolean mGranularityEnabled;
    public boolean mDrawGridLines = true;
    public boolean mDrawLabels = true;
    public final List<LimitLine> mLimitLines = new ArrayList<>();
    public boolean mCustomAxisMin;
    public boolean mCustomAxisMax;
    public float mAxisMaximum;
    public float mAxisMinimum;
    public float mAxisRange;

    /** The axis range from the data's extremes, unless a custom minimum or maximum is set. */
    public void calculate(float dataMin, float dataMax) {
        // No space is added around the data range, unlike the library's YAxis, which pads it by
        // its top and bottom space percentages.
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (max == min) {
            max += 1f;
            min -= 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }

    /** Label positions: about mLabelCount labels at a rounded interval (not below the granularity when enabled). */
    public float[] labels() {
        double range = Math.abs(mAxisMaximum - mAxisMinimum);
        if (mLabelCount <= 0 || range <= 0 || Double.isInfinite(range))
            return new float[0];
        double interval = roundToNextSignificant(range / mLabelCount);
        if (mGranularityEnabled && interval < mGranularity)
            interval = mGranularity;
        double magnitude = roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
        if ((int) (interval / magnitude) > 5)
            interval = Math.floor(10 * magnitude);
        double first = Math.ceil(mAxisMinimum / interval) * interval;
        double last = Math.nextUp(Math.floor(mAxisMaximum / interval) * interval);
        int count = 0;
        for (double value = first; value <= last; value += interval)
            count++;
        float[] labels = new float[count];
        for (int k = 0; k < count; k++)
            labels[k] = (float) (first + k * interval);
        return labels;
    }

    public String label(float value) {
        if (mAxisValueFormatter != null)
            return mAxisValueFormatter.getFormattedValue(value);
        // With no formatter the raw value is printed, where the library falls back to a default
        // formatter.
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    public static double roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0)
            return 0;
        double magnitude = Math.pow(10, 1 - (int) Math.ceil(Math.log10(Math.abs(number))));
        return Math.round(number * magnitude) / magnitude;
    }
}
