package q2;

import android.graphics.RectF;

/**
 * Stands in for MPAndroidChart's Transformer, as the chart's a(axisDependency) returns it: maps chart values to
 * pixels of the chart's content area and back, over the x axis range and the range of the y axis it belongs to.
 */
public final class Transformer {
    public final h2.c_2 chart;
    public final i2.i_2 axis;

    public Transformer(h2.c_2 chart, i2.i_2 axis) {
        this.chart = chart;
        this.axis = axis;
    }

    public float pixelX(float x) {
        RectF content = chart.contentRect();
        return content.left + (x - chart.getXAxis().A) / chart.getXAxis().B * content.width();
    }

    public float pixelY(float y) {
        RectF content = chart.contentRect();
        return content.bottom - (y - axis.A) / axis.B * content.height();
    }

    /** getValuesByTouchPoint: the chart values under the pixel (x, y), written to out. */
    public void c(float x, float y, b_2 out) {
        RectF content = chart.contentRect();
        out.b = chart.getXAxis().A + (x - content.left) / content.width() * chart.getXAxis().B;
        out.c = axis.A + (content.bottom - y) / content.height() * axis.B;
    }
}
