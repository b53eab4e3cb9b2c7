package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

/**
 * Stand-in for MPAndroidChart's LineDataProvider (the line chart): its y range and its data.
 */
public interface LineDataProvider {
    float getYChartMax();

    float getYChartMin();

    LineData getLineData();
}
