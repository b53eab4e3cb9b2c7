/*
 * Stand-in for androidx.palette.graphics.Palette: the swatches of an image, the most populous one, and
 * the table the app fills with the best swatch per target.
 */
package androidx.palette.graphics;

import android.graphics.Color;
import android.util.SparseBooleanArray;

import androidx.collection.ArrayMap;

import java.util.List;

public final class Palette {
    public final List<Swatch> mSwatches;
    public final List<Target> mTargets;
    public final SparseBooleanArray mUsedColors = new SparseBooleanArray();
    public final ArrayMap<Target, Swatch> mSelectedSwatches = new ArrayMap<>();
    public final Swatch mDominantSwatch;

    /** Leaves out colours close to black, close to white and near the red end of the I line. */
    public static final Filter DEFAULT_FILTER = (rgb, hsl) ->
            hsl[2] > 0.05f && hsl[2] < 0.95f && !(hsl[0] >= 10f && hsl[0] <= 37f && hsl[1] <= 0.82f);

    public Palette(List<Swatch> swatches, List<Target> targets) {
        this.mSwatches = swatches;
        this.mTargets = targets;
        Swatch dominant = null;
        for (Swatch s : swatches)
            if (dominant == null || s.mPopulation > dominant.mPopulation) dominant = s;
        mDominantSwatch = dominant;
    }

    public interface Filter {
        boolean isAllowed(int rgb, float[] hsl);
    }

    public static final class Swatch {
        /** The colour as 0xAARRGGBB. */
        public final int mRgb;
        public final int mPopulation;
        public float[] mHsl;

        public Swatch(int rgb, int population) {
            this.mRgb = rgb;
            this.mPopulation = population;
        }

        public float[] getHsl() {
            if (mHsl == null) mHsl = toHsl(mRgb);
            return mHsl;
        }
    }

    /** Hue in degrees, saturation and lightness in 0..1. */
    public static float[] toHsl(int rgb) {
        float r = Color.red(rgb) / 255f, g = Color.green(rgb) / 255f, b = Color.blue(rgb) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float l = (max + min) / 2f, d = max - min;
        float h = 0f, s = 0f;
        if (d != 0f) {
            if (max == r) h = ((g - b) / d) % 6f;
            else if (max == g) h = (b - r) / d + 2f;
            else h = (r - g) / d + 4f;
            s = d / (1f - Math.abs(2f * l - 1f));
        }
        h = (h * 60f) % 360f;
        if (h < 0) h += 360f;
        return new float[]{h, Math.min(1f, s), Math.min(1f, l)};
    }
}
