package i2;

/**
 * Stands in for MPAndroidChart's YAxis (obfuscated): E / F = space kept above / below the data, in percent of
 * the range, when no custom maximum / minimum is set.
 */
public class i_2 extends AxisBase {
    public float E = 10f;
    public float F = 10f;

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = x ? A : dataMin;
        float max = y ? z : dataMax;
        if (max == min) {
            max += 1f;
            min -= 1f;
        }
        float range = Math.abs(max - min);
        if (!x)
            min -= range / 100f * F;
        if (!y)
            max += range / 100f * E;
        A = min;
        z = max;
        B = Math.abs(max - min);
    }

    /** Stands in for YAxis.AxisDependency (obfuscated): which side's axis a value belongs to. */
    public enum a_2 {
        LEFT, RIGHT
    }
}
