/*
 * Combines a Glide transcoder and encoder, lifecycle and recycling hooks, and static helpers that
 * turn raw integers into display strings. `transcode` branches on `type`. Type 3 copies a GIF
 * drawable's source bytes into a byte-array resource. Any other type samples a bitmap and
 * quantizes it to at most 16 colors. It then scores those swatches against six palette targets and
 * returns the bitmap and palette together. `encode` writes a ByteBuffer to a file and reports
 * failure as false. `applyFont` picks an asset font from a global mode and keeps loaded typefaces
 * in a shared table.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.widget.TextView;

import com.prology.R;

import util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.engine.Resource;
import app.bitmap.BitmapPalette;
import androidx.collection.ArrayMap;
import com.bumptech.glide.load.resource.SimpleResource;
import androidx.palette.graphics.ColorCutQuantizer;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import app.font.TypefaceCache;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.manager.LifecycleListener;
import app.lifecycle.Recyclable;
import app.lifecycle.ResourceRecycler;
import app.lifecycle.ResourceReleaser;

public final class ImageResourceCodec implements ResourceTranscoder, Encoder, LifecycleListener, ResourceReleaser, ResourceRecycler {

    // selects which transcoding this instance performs
    public final int type;

    /**
     * The value is stored unchecked; `transcode` treats 3 as GIF byte extraction and every other
     * value as palette extraction.
     */
    public ImageResourceCodec(int type) {
        this.type = type;
    }

    /**
     * Bits 8 to 15 give the whole part and bits 0 to 7 the digits after the point, both printed as
     * decimal integers, so 0x0305 gives "3.5" and 0x030A gives "3.10" before the unit suffix; bits
     * above 15 are ignored.
     */
    public static String formatDistance(Context context, int distance) {
        return String.format(Locale.ENGLISH, "%d.%d" + context.getString(R.string.m), (distance >> 8) & 0xFF, distance & 0xFF);
    }

    /**
     * Zero and negative levels both show the "off" string; 3 shows the level string, a space, then
     * "3".
     */
    public static String formatLevel(Context context, int level) {
        return level > 0 ? context.getString(R.string.level) + " " + level : context.getString(R.string.off);
    }

    /**
     * Mode 1 uses one font for every style, mode 2 picks the bold file when the style equals 1,
     * and any other mode falls back to Roboto; typefaces are cached by asset path in a table
     * shared by all callers.
     */
    public static void applyFont(TextView view) {
        Context context = view.getContext();
        int style = view.getTypeface().getStyle();
        int fontMode = AppUtils.fontMode;
        String key = fontMode == 1 ? "fonts/Zektonfree.ttf" : fontMode == 2 ? style == 1 ? "fonts/Arial Black Bold.ttf" : "fonts/Arial Black.ttf" : "fonts/Roboto Regular.ttf";
        Hashtable<String, Typeface> cache = TypefaceCache.cache;
        Typeface typeface = cache.get(key);
        if (typeface == null) {
            try {
                // If loading throws, nothing is cached, so later calls try the asset again while
                // this view gets the default typeface.
                typeface = Typeface.createFromAsset(context.getAssets(), key);
                cache.put(key, typeface);
            } catch (Exception e) {
                if (typeface == null) typeface = Typeface.DEFAULT;
                view.getPaint().setTypeface(typeface);
                return;
            }
        }
        if (typeface == null) typeface = Typeface.DEFAULT;
        view.getPaint().setTypeface(typeface);
    }

    /**
     * Delegates the thousands handling to `formatCount`, so 12500 becomes "12.5" plus the "k" and
     * "Hz" suffixes.
     */
    public static String formatFrequency(Context ctx, int freqHz) {
        return formatCount(ctx, freqHz) + ctx.getString(R.string.hz);
    }

    /**
     * Exact thousands use integer division and others use float division, so 2000 gives "2" plus
     * the "k" suffix, 1500 gives "1.5" plus the "k" suffix, and 999 or any negative value stays a
     * plain number.
     */
    public static String formatCount(Context context, int value) {
        if (value >= 1000) return value % 1000 != 0 ?
                value / 1_000f + context.getString(R.string.k) :
                value / 1000 + context.getString(R.string.k);
        return Integer.toString(value);
    }

    public static String formatGain(Context context, int value) {
        return formatSigned(context, value) + context.getString(R.string.db);
    }

    /**
     * The %+d format always prints a sign, so 3 gives "+3" and -3 gives "-3"; zero uses a resource
     * string instead of "+0".
     */
    public static String formatSigned(Context context, int value) {
        return value != 0 ? String.format(Locale.ENGLISH, "%+d", value) : context.getString(R.string.zero);
    }

    @Override
    public Resource transcode(Resource resource, Options options) {
        switch (type) {
            case 3: {
                // The read-only view gets its own position and limit, so the reads below leave the
                // decoder's buffer untouched.
                ByteBuffer data = ((GifDrawable) resource.get()).state.frameLoader.gifDecoder.getData();
                ByteBuffer bb = data.asReadOnlyBuffer();
                AtomicReference bufferRef = ByteBufferUtil.BUFFER_REF;
                ByteBufferUtil.SafeArray slice;
                if (!bb.isReadOnly() && bb.hasArray()) {
                    slice = new ByteBufferUtil.SafeArray(bb.array(), bb.arrayOffset(), bb.limit());
                } else {
                    slice = null;
                }
                byte[] bytes;
                // reuse the backing array only when it matches the buffer exactly
                if (slice != null && slice.offset == 0 && slice.limit == slice.data.length) {
                    bytes = bb.array();
                } else {
                    // The view is rewound to zero before the bulk get, so the array holds every
                    // byte from the start up to the limit even if the buffer had already been
                    // partly read.
                    ByteBuffer copy = bb.asReadOnlyBuffer();
                    bytes = new byte[copy.limit()];
                    ((Buffer) copy).position(0);
                    copy.get(bytes);
                }
                return new SimpleResource(bytes);
            }
            default: {
                // A null bitmap skips all sampling and yields a null palette in the result.
                Bitmap bitmap = (Bitmap) resource.get();
                Palette palette;
                if (bitmap != null) {
                    List<Target> targets = new ArrayList<>();
                    List<Palette.Filter> filters = new ArrayList<>();
                    // A recycled bitmap is rejected before any pixel is read from it.
                    if (bitmap.isRecycled()) {
                        throw new IllegalArgumentException("Bitmap is not valid");
                    }
                    // Target order matters, because an exclusive target chosen earlier claims its
                    // swatch color and later targets can no longer pick it.
                    filters.add(Palette.DEFAULT_FILTER);
                    targets.add(Target.LIGHT_VIBRANT);
                    targets.add(Target.VIBRANT);
                    targets.add(Target.DARK_VIBRANT);
                    targets.add(Target.LIGHT_MUTED);
                    targets.add(Target.MUTED);
                    targets.add(Target.DARK_MUTED);

                    // scale down so that at most 12544 pixels are sampled
                    int pixelCount = bitmap.getWidth() * bitmap.getHeight();
                    Bitmap scaled = bitmap;
                    // For a 1000 by 1000 bitmap the ratio is sqrt(0.012544), about 0.112, giving
                    // 112 by 112, exactly 12544 pixels; ceil can overshoot slightly, and the
                    // unfiltered scale samples nearest pixels.
                    if (pixelCount > 12544) {
                        double ratio = Math.sqrt((double) 12544 / pixelCount);
                        int width = (int) Math.ceil(bitmap.getWidth() * ratio);
                        int height = (int) Math.ceil(bitmap.getHeight() * ratio);
                        scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    }
                    int width = scaled.getWidth();
                    int height = scaled.getHeight();
                    int[] pixels = new int[width * height];
                    scaled.getPixels(pixels, 0, width, 0, 0, width, height);

                    // The filter list is never empty here, so the default filter is always passed
                    // to the quantizer with a maximum of 16 colors.
                    ColorCutQuantizer quantizer = new ColorCutQuantizer(pixels, 16, filters.isEmpty() ? null : filters.toArray(new Palette.Filter[filters.size()]));
                    // Only the scaled copy is recycled once its pixels are copied; the caller's
                    // bitmap stays alive because it goes into the result.
                    if (scaled != bitmap) {
                        scaled.recycle();
                    }

                    palette = new Palette(quantizer.mQuantizedColors, targets);

                    int count = targets.size();
                    for (int i = 0; i < count; i++) {
                        Target paletteTarget = targets.get(i);
                        // normalize the positive weights so that they sum up to 1
                        float[] weights = paletteTarget.mWeights;
                        float sum = 0f;
                        for (float weight : weights) {
                            if (weight > 0f) {
                                sum += weight;
                            }
                        }
                        if (sum != 0f) {
                            for (int k = 0; k < weights.length; k++) {
                                if (weights[k] > 0f) {
                                    weights[k] /= sum;
                                }
                            }
                        }
                        // This set collects the colors claimed by exclusive targets across the
                        // whole target loop and is cleared only after all six targets are done.
                        SparseBooleanArray mSwatchIndices = palette.mUsedColors;
                        ArrayMap<Target, Palette.Swatch> targetSwatchMap = palette.mSelectedSwatches;

                        List<Palette.Swatch> swatches = palette.mSwatches;
                        int size = swatches.size();

                        float max = 0f;
                        Palette.Swatch maxSwatch = null;
                        for (int j = 0; j < size; j++) {
                            Palette.Swatch swatch = swatches.get(j);

                            boolean qualifies = true;
                            float[] swatchHsl = swatch.getHsl();
                            // A swatch qualifies only when hsl[1] lies within
                            // mSaturationTargets[0]..[2], hsl[2] lies within mLightnessTargets[0]..[2],
                            // and no earlier exclusive target has claimed it.
                            if (swatchHsl[1] < paletteTarget.mSaturationTargets[0] || swatchHsl[1] > paletteTarget.mSaturationTargets[2] || swatchHsl[2] < paletteTarget.mLightnessTargets[0] || swatchHsl[2] > paletteTarget.mLightnessTargets[2] || mSwatchIndices.get(swatch.mRgb)) {
                                qualifies = false;
                            }
                            if (qualifies) {
                                float[] hsl = swatch.getHsl();
                                Palette.Swatch dominantSwatch = palette.mDominantSwatch;
                                // Population is scaled against the dominant swatch, so a swatch of
                                // 300 against a dominant 1200 adds 0.25 times the third weight;
                                // with no dominant swatch the raw population is used.
                                float max1 = dominantSwatch != null ? dominantSwatch.mPopulation : 1;

                                // Each term is weighted closeness to the target. For example, an
                                // hsl[1] that is 0.2 away from mSaturationTargets[1] earns 0.8 of weights[0].
                                float f5 = weights[0] > 0.0f ? weights[0] * (1.0f - Math.abs(hsl[1] - paletteTarget.mSaturationTargets[1])) : 0f;
                                float f6 = weights[1] > 0.0f ? weights[1] * (1.0f - Math.abs(hsl[2] - paletteTarget.mLightnessTargets[1])) : 0f;
                                float f7 = weights[2] > 0.0f ? (swatch.mPopulation / max1) * weights[2] : 0f;
                                float value = f5 + f6 + f7;
                                // The first qualifying swatch is always taken, and ties keep the
                                // earlier swatch because the comparison is strict.
                                if (maxSwatch == null || value > max) {
                                    max = value;
                                    maxSwatch = swatch;
                                }
                            }
                        }
                        if (maxSwatch != null && paletteTarget.mIsExclusive) {
                            mSwatchIndices.append(maxSwatch.mRgb, true);
                        }
                        // A target for which no swatch qualified is mapped to null.
                        targetSwatchMap.put(paletteTarget, maxSwatch);
                    }
                    palette.mUsedColors.clear();
                } else {
                    palette = null;
                }

                BitmapPalette result = new BitmapPalette(bitmap, palette);
                return new SimpleResource(result);
            }
        }
    }

    @Override
    public void recycle(Recyclable resource) {
    }

    /**
     * Unlike `recycle`, which ignores its argument, this passes the resource to its own `recycle`
     * method.
     */
    @Override
    public void release(Recyclable resource) {
        resource.recycle();
    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean encode(Object data, File file, Options options) {
        // A non-ByteBuffer argument fails with a ClassCastException that is not caught here.
        ByteBuffer byteBuffer = ((ByteBuffer) data);
        boolean success = false;
        try {
            ByteBufferUtil.toFile(byteBuffer, file);
            success = true;
        } catch (IOException e) {
            // An IOException is logged only when debug logging is enabled for this tag, and the
            // method then returns false; other exceptions propagate to the caller.
            if (Log.isLoggable("ByteBufferEncoder", Log.DEBUG)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e);
            }
        }

        return success;
    }
}
