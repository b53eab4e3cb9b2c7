package com.github.mikephil.charting.interfaces.datasets;

/**
 * Stand-in for MPAndroidChart's ILineDataSet: the y extremes of the set's entries.
 */
public interface ILineDataSet {
    float getYMax();

    float getYMin();
}
