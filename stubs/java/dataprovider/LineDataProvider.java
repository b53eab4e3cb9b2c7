package dataprovider;

import data.LineData;

/**
 * Stands in for MPAndroidChart's LineDataProvider (the line chart): its y range and its data.
 */
public interface LineDataProvider extends m2.c_2 {
    float getYChartMax();

    float getYChartMin();

    LineData getLineData();
}
