package q2;

/**
 * Stands in for MPAndroidChart's MPPointD (obfuscated): b(x, y) = getInstance, fields b = x, c = y.
 */
public final class b_2 {
    public double b;
    public double c;

    public static b_2 b(double x, double y) {
        b_2 point = new b_2();
        point.b = x;
        point.c = y;
        return point;
    }
}
