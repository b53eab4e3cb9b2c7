package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's ValueFormatter: getFormattedValue gives the text of an axis label.
 */
public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
