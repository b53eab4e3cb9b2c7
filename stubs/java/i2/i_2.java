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
        super.calculate(dataMin, dataMax);
        float range = B;
        if (!x)
            A -= range / 100f * F;
        if (!y)
            z += range / 100f * E;
        B = Math.abs(z - A);
    }

    /** Stands in for YAxis.AxisDependency (obfuscated): which side's axis a value belongs to. */
    public enum a_2 {
        LEFT, RIGHT
    }
}
