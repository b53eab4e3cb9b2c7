package i2;

/**
 * Stands in for MPAndroidChart's XAxis (obfuscated): D = avoid first/last label clipping, E = label position
 * (enum ordinal + 1: 1 top, 2 bottom, 3 both sides, 4 top inside, 5 bottom inside).
 */
public class h_2 extends AxisBase {
    public boolean D;
    public int E = 1;
}
