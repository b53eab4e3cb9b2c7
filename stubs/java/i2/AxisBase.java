package i2;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for MPAndroidChart's AxisBase. Fields as the code sets them: f = value formatter, g = grid colour,
 * h = grid line width (px), i = axis line colour, n = label count, o = granularity, p = granularity enabled,
 * q = draw grid lines, s = draw labels, t = limit lines, x / y = custom minimum / maximum set,
 * z = maximum, A = minimum, B = range. The defaults are the library's.
 */
public class AxisBase extends ComponentBase {
    public k2.d_2 f;
    public int g = Color.GRAY;
    public float h = 1f;
    public int i = Color.GRAY;
    public int n = 6;
    public float o = 1f;
    public boolean p;
    public boolean q = true;
    public boolean s = true;
    public final List<g_2> t = new ArrayList<>();
    public boolean x;
    public boolean y;
    public float z;
    public float A;
    public float B;

    /** The axis range from the data's extremes, unless a custom minimum or maximum is set. */
    public void calculate(float dataMin, float dataMax) {
        float min = x ? A : dataMin;
        float max = y ? z : dataMax;
        if (max == min) {
            max += 1f;
            min -= 1f;
        }
        A = min;
        z = max;
        B = Math.abs(max - min);
    }

    /** Label positions: about n labels at a rounded interval (not below the granularity when p). */
    public float[] labels() {
        double range = Math.abs(z - A);
        if (n <= 0 || range <= 0 || Double.isInfinite(range))
            return new float[0];
        double interval = roundToNextSignificant(range / n);
        if (p && interval < o)
            interval = o;
        double magnitude = roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
        if ((int) (interval / magnitude) > 5)
            interval = Math.floor(10 * magnitude);
        double first = Math.ceil(A / interval) * interval;
        double last = Math.nextUp(Math.floor(z / interval) * interval);
        int count = 0;
        for (double value = first; value <= last; value += interval)
            count++;
        float[] labels = new float[count];
        for (int k = 0; k < count; k++)
            labels[k] = (float) (first + k * interval);
        return labels;
    }

    public String label(float value) {
        if (f != null)
            return f.a(value);
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    public static double roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0)
            return 0;
        double magnitude = Math.pow(10, 1 - (int) Math.ceil(Math.log10(Math.abs(number))));
        return Math.round(number * magnitude) / magnitude;
    }
}
