package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis: mPosition is the label position as its enum ordinal + 1 (1 top, 2 bottom,
 * 3 both sides, 4 top inside, 5 bottom inside).
 */
public class XAxis extends AxisBase {
    public boolean mAvoidFirstLastClipping;
    public int mPosition = 1;
}
