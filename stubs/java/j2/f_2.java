package j2;

/**
 * Stands in for MPAndroidChart's Entry (obfuscated): one point (x, y) of a data set.
 */
public class f_2 {
    public final float x;
    public final float y;

    public f_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
