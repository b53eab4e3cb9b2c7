package i2;

import android.graphics.Color;

/**
 * Stands in for MPAndroidChart's LimitLine (obfuscated), built without a value, i.e. at 0: g = line width (px),
 * h = line colour. The defaults are the library's.
 */
public class g_2 {
    public float value;
    public float g = q2.f_2.c(2f);
    public int h = Color.rgb(237, 91, 91);
}
