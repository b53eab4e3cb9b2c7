/*
 * Stand-in for androidx.palette.graphics.Target: the saturation and lightness ranges (min, target, max)
 * a swatch should fall in, the weights of saturation, lightness and population, and whether a
 * swatch picked for it is kept from the later targets.
 */
package androidx.palette.graphics;

public final class Target {
    public final float[] mWeights = {0.24f, 0.52f, 0.24f};
    /** Saturation: min, target, max. */
    public final float[] mSaturationTargets;
    /** Lightness: min, target, max. */
    public final float[] mLightnessTargets;
    public final boolean mIsExclusive = true;

    public Target(float[] saturation, float[] lightness) {
        this.mSaturationTargets = saturation;
        this.mLightnessTargets = lightness;
    }

    private static final float[] VIBRANT_S = {0.35f, 1f, 1f};
    private static final float[] MUTED_S = {0f, 0.3f, 0.4f};

    public static final Target LIGHT_VIBRANT = new Target(VIBRANT_S.clone(), new float[]{0.55f, 0.74f, 1f});
    public static final Target VIBRANT = new Target(VIBRANT_S.clone(), new float[]{0.3f, 0.5f, 0.7f});
    public static final Target DARK_VIBRANT = new Target(VIBRANT_S.clone(), new float[]{0f, 0.26f, 0.45f});
    public static final Target LIGHT_MUTED = new Target(MUTED_S.clone(), new float[]{0.55f, 0.74f, 1f});
    public static final Target MUTED = new Target(MUTED_S.clone(), new float[]{0.3f, 0.5f, 0.7f});
    public static final Target DARK_MUTED = new Target(MUTED_S.clone(), new float[]{0f, 0.26f, 0.45f});
}
