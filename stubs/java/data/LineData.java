package data;

import java.util.Arrays;
import java.util.List;

import j2.h_2;

/**
 * Stands in for MPAndroidChart's LineData: its data sets and their extremes, a = y max, b = y min
 * (xMax/xMin likewise), worked out when it is built.
 */
public class LineData {
    public final List<h_2> dataSets;
    public float a = -Float.MAX_VALUE;
    public float b = Float.MAX_VALUE;
    public float xMax = -Float.MAX_VALUE;
    public float xMin = Float.MAX_VALUE;

    public LineData(h_2... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
        for (h_2 set : dataSets) {
            a = Math.max(a, set.l());
            b = Math.min(b, set.B());
            xMax = Math.max(xMax, set.xMax());
            xMin = Math.min(xMin, set.xMin());
        }
    }
}
