package i2;

import android.graphics.Color;

/**
 * Stands in for MPAndroidChart's ComponentBase (also what the chart's description and legend are here):
 * a = enabled, d = text size (px), e = text colour.
 */
public class ComponentBase {
    public boolean a = true;
    public float d = q2.f_2.c(10f);
    public int e = Color.BLACK;
}
