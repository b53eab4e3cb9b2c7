/*
 * Stand-in for androidx.palette.graphics.ColorCutQuantizer: reduces the pixels to at most maxColors
 * swatches by median cut over 5-bit-per-channel colours, leaving out colours a filter rejects.
 */
package androidx.palette.graphics;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

public final class ColorCutQuantizer {
    public final List<Palette.Swatch> mQuantizedColors = new ArrayList<>();
    private final Palette.Filter[] mFilters;

    public ColorCutQuantizer(int[] pixels, int maxColors, Palette.Filter[] filters) {
        this.mFilters = filters;
        int[] hist = new int[1 << 15];
        for (int p : pixels)
            hist[((Color.red(p) >> 3) << 10) | ((Color.green(p) >> 3) << 5) | (Color.blue(p) >> 3)]++;
        List<Integer> colors = new ArrayList<>();
        for (int c = 0; c < hist.length; c++)
            if (hist[c] > 0 && allowed(approx(c))) colors.add(c);
        if (colors.size() <= maxColors) {
            for (int c : colors) mQuantizedColors.add(new Palette.Swatch(approx(c), hist[c]));
            return;
        }
        // Boxes with the most colours are cut first, each at the population median of its widest side.
        PriorityQueue<List<Integer>> boxes = new PriorityQueue<>((a, b) -> b.size() - a.size());
        // The library orders its boxes by volume rather than by colour count, so the two can cut
        // different boxes first.
        boxes.add(colors);
        while (boxes.size() < maxColors && boxes.peek().size() > 1) {
            List<Integer> box = boxes.poll();
            int side = widestSide(box);
            box.sort((a, b) -> part(a, side) - part(b, side));
            int total = 0, half = 0, cut = 1;
            for (int c : box) total += hist[c];
            for (int i = 0; i < box.size() - 1; i++) {
                half += hist[box.get(i)];
                cut = i + 1;
                if (half >= total / 2) break;
            }
            boxes.add(new ArrayList<>(box.subList(0, cut)));
            boxes.add(new ArrayList<>(box.subList(cut, box.size())));
        }
        for (List<Integer> box : boxes) {
            long r = 0, g = 0, b = 0;
            int population = 0;
            for (int c : box) {
                int n = hist[c];
                r += (long) part(c, 0) * n;
                g += (long) part(c, 1) * n;
                b += (long) part(c, 2) * n;
                population += n;
            }
            int rgb = to8bit((int) (r / population), (int) (g / population), (int) (b / population));
            if (allowed(rgb)) mQuantizedColors.add(new Palette.Swatch(rgb, population));
        }
    }

    private static int part(int c, int side) {
        return (c >> (10 - 5 * side)) & 31;
    }

    private static int widestSide(List<Integer> box) {
        int best = 0, bestRange = -1;
        for (int side = 0; side < 3; side++) {
            int min = 31, max = 0;
            for (int c : box) {
                min = Math.min(min, part(c, side));
                max = Math.max(max, part(c, side));
            }
            if (max - min > bestRange) {
                bestRange = max - min;
                best = side;
            }
        }
        return best;
    }

    /** The 8-bit colour of a packed 5-bit-per-channel one. */
    private static int approx(int packed) {
        return to8bit(part(packed, 0), part(packed, 1), part(packed, 2));
    }

    private static int to8bit(int r, int g, int b) {
        // Widens 5 bits to 8 by repeating the top bits, so 31 gives 255; the library only shifts
        // left by 3, giving 248.
        return Color.rgb(r << 3 | r >> 2, g << 3 | g >> 2, b << 3 | b >> 2);
    }

    private boolean allowed(int rgb) {
        if (mFilters == null) return true;
        float[] hsl = Palette.toHsl(rgb);
        for (Palette.Filter f : mFilters)
            if (!f.isAllowed(rgb, hsl)) return false;
        return true;
    }
}
