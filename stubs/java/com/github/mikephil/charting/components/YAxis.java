package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis: the space kept above / below the data, in percent of the range, when no
 * custom maximum / minimum is set.
 */
public class YAxis extends AxisBase {
    public float mSpacePercentTop = 10f;
    public float mSpacePercentBottom = 10f;

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, dataMax);
        float range = mAxisRange;
        if (!mCustomAxisMin)
            mAxisMinimum -= range / 100f * mSpacePercentBottom;
        if (!mCustomAxisMax)
            mAxisMaximum += range / 100f * mSpacePercentTop;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    /** Stand-in for YAxis.AxisDependency: which side's axis a value belongs to. */
    public enum AxisDependency {
        LEFT, RIGHT
    }
}
