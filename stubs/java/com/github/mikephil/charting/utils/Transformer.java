package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;

/**
 * Stand-in for MPAndroidChart's Transformer, as the chart's getTransformer returns it: maps chart values to
 * pixels of the chart's content area and back, over the x axis range and the range of the y axis it belongs to.
 */
public final class Transformer {
    public final LineChart chart;
    public final YAxis axis;

    public Transformer(LineChart chart, YAxis axis) {
        this.chart = chart;
        this.axis = axis;
    }

    public float pixelX(float x) {
        RectF content = chart.contentRect();
        return content.left + (x - chart.getXAxis().mAxisMinimum) / chart.getXAxis().mAxisRange * content.width();
    }

    public float pixelY(float y) {
        RectF content = chart.contentRect();
        return content.bottom - (y - axis.mAxisMinimum) / axis.mAxisRange * content.height();
    }

    /** The chart values under the pixel (x, y), written to out. */
    public void getValuesByTouchPoint(float x, float y, MPPointD out) {
        RectF content = chart.contentRect();
        out.x = chart.getXAxis().mAxisMinimum + (x - content.left) / content.width() * chart.getXAxis().mAxisRange;
        out.y = axis.mAxisMinimum + (content.bottom - y) / content.height() * axis.mAxisRange;
    }
}
