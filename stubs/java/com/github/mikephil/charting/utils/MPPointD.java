package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's MPPointD: a point of two doubles.
 */
public final class MPPointD {
    public double x;
    public double y;

    public static MPPointD getInstance(double x, double y) {
        MPPointD point = new MPPointD();
        point.x = x;
        point.y = y;
        return point;
    }
}
