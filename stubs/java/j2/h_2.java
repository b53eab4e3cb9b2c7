package j2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for MPAndroidChart's LineDataSet (obfuscated), built from its entries. Fields as the code sets them:
 * a = colours (the first draws the line), j = draw values, B = draw filled, J = draw circles, y = fill drawable,
 * A = line width (px), C = mode (enum ordinal + 1: 1 linear, 2 stepped, 3 cubic, 4 horizontal bezier),
 * I = fill formatter. The defaults are the library's.
 */
public class h_2 implements datasets.ILineDataSet {
    public final List<f_2> values;
    public List<Integer> a = new ArrayList<>(List.of(Color.rgb(140, 234, 255)));
    public boolean j = true;
    public boolean B;
    public boolean J = true;
    public Drawable y;
    public float A = q2.f_2.c(2.5f);
    public int C = 1;
    public k2.c_2 I;

    public h_2(List<f_2> values) {
        this.values = values;
    }

    @Override
    public float l() {
        float max = -Float.MAX_VALUE;
        for (f_2 entry : values)
            max = Math.max(max, entry.y);
        return max;
    }

    @Override
    public float B() {
        float min = Float.MAX_VALUE;
        for (f_2 entry : values)
            min = Math.min(min, entry.y);
        return min;
    }

    public float xMax() {
        float max = -Float.MAX_VALUE;
        for (f_2 entry : values)
            max = Math.max(max, entry.x);
        return max;
    }

    public float xMin() {
        float min = Float.MAX_VALUE;
        for (f_2 entry : values)
            min = Math.min(min, entry.x);
        return min;
    }
}
