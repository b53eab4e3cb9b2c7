/*
 * Stand-in for AndroidX Palette's Target: the saturation and lightness ranges (min, target, max)
 * a swatch should fall in, the weights of saturation, lightness and population, and whether a
 * swatch picked for it is kept from the later targets.
 */
package app.palette;

public final class PaletteTarget {
    public final float[] weights = {0.24f, 0.52f, 0.24f};
    /** Saturation: min, target, max. */
    public final float[] minHsl;
    /** Lightness: min, target, max. */
    public final float[] targetHsl;
    public final boolean exclusive = true;

    public PaletteTarget(float[] saturation, float[] lightness) {
        this.minHsl = saturation;
        this.targetHsl = lightness;
    }

    private static final float[] VIBRANT_S = {0.35f, 1f, 1f};
    private static final float[] MUTED_S = {0f, 0.3f, 0.4f};

    public static final PaletteTarget LIGHT_VIBRANT = new PaletteTarget(VIBRANT_S.clone(), new float[]{0.55f, 0.74f, 1f});
    public static final PaletteTarget VIBRANT = new PaletteTarget(VIBRANT_S.clone(), new float[]{0.3f, 0.5f, 0.7f});
    public static final PaletteTarget DARK_VIBRANT = new PaletteTarget(VIBRANT_S.clone(), new float[]{0f, 0.26f, 0.45f});
    public static final PaletteTarget LIGHT_MUTED = new PaletteTarget(MUTED_S.clone(), new float[]{0.55f, 0.74f, 1f});
    public static final PaletteTarget MUTED = new PaletteTarget(MUTED_S.clone(), new float[]{0.3f, 0.5f, 0.7f});
    public static final PaletteTarget DARK_MUTED = new PaletteTarget(MUTED_S.clone(), new float[]{0f, 0.26f, 0.45f});
}
