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

import app.util.ByteBufferUtil;
import app.load.Options;
import app.load.ResourceTranscoder;
import app.resource.Resource;
import app.bitmap.BitmapPalette;
import app.collection.TargetSwatchMap;
import app.transcode.SimpleResource;
import app.palette.ColorQuantizer;
import app.palette.Palette;
import app.palette.PaletteTarget;
import app.animated.AnimatedImage;
import app.font.TypefaceCache;
import app.encode.ResourceEncoder;
import app.lifecycle.LifecycleListener;
import app.lifecycle.Recyclable;
import app.lifecycle.ResourceRecycler;
import app.lifecycle.ResourceReleaser;

/**
 * The type field picks the transcode branch. Type 3 copies an animated image's bytes, and any
 * other value builds a colour palette from a bitmap.
 */
public final class ImageResourceCodec implements ResourceTranscoder, ResourceEncoder, LifecycleListener, ResourceReleaser, ResourceRecycler {

    // selects which transcoding this instance performs
    public final int type;

    public ImageResourceCodec(int type) {
        this.type = type;
    }

    public static String formatVersion(Context context, int integer) {
        // The major number sits in bits 8-15 and the minor in bits 0-7. For example, 0x0203 gives
        // "2.3" followed by the suffix string.
        return String.format(Locale.ENGLISH, "%d.%d" + context.getString(R.string.m), (integer >> 8) & 0xFF, integer & 0xFF);
    }

    public static String formatLevel(Context context, int integer) {
        // Zero and negative levels both show the off string.
        return integer > 0 ? context.getString(R.string.level) + " " + integer : context.getString(R.string.off);
    }

    public static void applyFont(TextView view) {
        Context context = view.getContext();
        int style = view.getTypeface().getStyle();
        int fontMode = AppUtils.fontMode;
        // Modes 1 and 2 select their own assets, with mode 2 switching to a bold file when the
        // style is 1. Any other mode uses the regular asset.
        String key = fontMode == 1 ? "fonts/Zektonfree.ttf" : fontMode == 2 ? style == 1 ? "fonts/Arial Black Bold.ttf" : "fonts/Arial Black.ttf" : "fonts/Roboto Regular.ttf";
        Hashtable<String, Typeface> cache = TypefaceCache.cache;
        Typeface typeface = cache.get(key);
        // Typefaces are cached by asset path, so each file is read only once. A failed load is not
        // cached, so it is retried on the next call and the default typeface is used in the
        // meantime.
        if (typeface == null) {
            try {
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

    public static String formatFrequency(Context ctx, int freqHz) {
        return formatCount(ctx, freqHz) + ctx.getString(R.string.hz);
    }

    public static String formatCount(Context context, int integer) {
        // Round thousands drop the fraction: 2000 gives "2" plus the suffix, while 1500 gives
        // "1.5" plus the suffix. Values below 1000 print as plain numbers.
        if (integer >= 1000) return integer % 1000 != 0 ?
                integer / 1_000f + context.getString(R.string.k) :
                integer / 1000 + context.getString(R.string.k);
        return Integer.toString(integer);
    }

    public static String formatGain(Context context, int integer) {
        return formatSigned(context, integer) + context.getString(R.string.db);
    }

    public static String formatSigned(Context context, int integer) {
        // Nonzero values always carry a sign, so 3 gives "+3" and -3 gives "-3". Zero uses its own
        // string.
        return integer != 0 ? String.format(Locale.ENGLISH, "%+d", integer) : context.getString(R.string.zero);
    }

    // The EQ screens call the formatters under these names: a band frequency, a band level, a
    // range end.
    public static String getFrequencyLabel(Context context, int freqHz) { return formatFrequency(context, freqHz); }

    public static String getLevelLabel(Context context, int level) { return formatSigned(context, level); }

    public static String getRangeLevel(Context context, int level) { return formatGain(context, level); }

    @Override
    public Resource transcode(Resource resource, Options options) {
        switch (type) {
            case 3: {
                ByteBuffer data = ((AnimatedImage) resource.get()).content.frame.data.getData();
                ByteBuffer bb = data.asReadOnlyBuffer();
                AtomicReference bufferRef = ByteBufferUtil.bufferRef;
                ByteBufferUtil.ArraySlice slice;
                if (!bb.isReadOnly() && bb.hasArray()) {
                    slice = new ByteBufferUtil.ArraySlice(bb.array(), bb.arrayOffset(), bb.limit());
                } else {
                    slice = null;
                }
                byte[] bytes;
                // reuse the backing array only when it matches the buffer exactly
                if (slice != null && slice.offset == 0 && slice.limit == slice.data.length) {
                    bytes = bb.array();
                } else {
                    // Bytes are copied from index 0 up to the limit, whatever the source position
                    // is. Reading through a separate view leaves the source buffer's position
                    // unchanged.
                    ByteBuffer copy = bb.asReadOnlyBuffer();
                    bytes = new byte[copy.limit()];
                    ((Buffer) copy).position(0);
                    copy.get(bytes);
                }
                return new SimpleResource(bytes);
            }
            default: {
                Bitmap bitmap = (Bitmap) resource.get();
                Palette palette;
                if (bitmap != null) {
                    List<PaletteTarget> targets = new ArrayList<>();
                    List<Palette.Filter> filters = new ArrayList<>();
                    // A recycled bitmap's pixels cannot be read, so it is rejected before any
                    // sampling.
                    if (bitmap.isRecycled()) {
                        throw new IllegalArgumentException("Bitmap is not valid");
                    }
                    filters.add(Palette.DEFAULT_FILTER);
                    targets.add(PaletteTarget.LIGHT_VIBRANT);
                    targets.add(PaletteTarget.VIBRANT);
                    targets.add(PaletteTarget.DARK_VIBRANT);
                    targets.add(PaletteTarget.LIGHT_MUTED);
                    targets.add(PaletteTarget.MUTED);
                    targets.add(PaletteTarget.DARK_MUTED);

                    // scale down so that at most 12544 pixels are sampled
                    int i = bitmap.getWidth() * bitmap.getHeight();
                    Bitmap scaled = bitmap;
                    if (i > 12544) {
                        // For example, a 1000x1000 bitmap has 1,000,000 pixels, which gives a
                        // ratio of 0.112 and a 112x112 result of exactly 12544 pixels.
                        double ratio = Math.sqrt((double) 12544 / i);
                        i = (int) Math.ceil(bitmap.getWidth() * ratio);
                        int height = (int) Math.ceil(bitmap.getHeight() * ratio);
                        scaled = Bitmap.createScaledBitmap(bitmap, i, height, false);
                    }
                    int width = scaled.getWidth();
                    int height = scaled.getHeight();
                    int[] pixels = new int[width * height];
                    scaled.getPixels(pixels, 0, width, 0, 0, width, height);

                    // A filter array is passed only when filters exist; otherwise null is passed.
                    ColorQuantizer quantizer = new ColorQuantizer(pixels, 16, filters.isEmpty() ? null : filters.toArray(new Palette.Filter[filters.size()]));
                    // Only the scaled copy is recycled. The caller's bitmap is never recycled
                    // here.
                    if (scaled != bitmap) {
                        scaled.recycle();
                    }

                    palette = new Palette(quantizer.swatches, targets);

                    int count = targets.size();
                    for (i = 0; i < count; i++) {
                        PaletteTarget paletteTarget = targets.get(i);
                        // normalize the positive weights so that they sum up to 1
                        float[] weights = paletteTarget.weights;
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
                        SparseBooleanArray mSwatchIndices = palette.usedColors;
                        TargetSwatchMap targetSwatchMap = palette.targetSwatches;

                        List<Palette.Swatch> swatches = palette.swatches;
                        int size = swatches.size();

                        float max = 0f;
                        Palette.Swatch maxSwatch = null;
                        for (int j = 0; j < size; j++) {
                            Palette.Swatch swatch = swatches.get(j);

                            boolean flg = true;
                            float[] swatchHsl = swatch.getHsl();
                            // A swatch qualifies only when hsl[1] lies within
                            // minHsl[0]..minHsl[2], hsl[2] lies within targetHsl[0]..targetHsl[2],
                            // and no earlier exclusive target has claimed it.
                            if (swatchHsl[1] < paletteTarget.minHsl[0] || swatchHsl[1] > paletteTarget.minHsl[2] || swatchHsl[2] < paletteTarget.targetHsl[0] || swatchHsl[2] > paletteTarget.targetHsl[2] || mSwatchIndices.get(swatch.id)) {
                                flg = false;
                            }
                            if (flg) {
                                float[] hsl = swatch.getHsl();
                                Palette.Swatch dominantSwatch = palette.dominantSwatch;
                                // Population is measured relative to the dominant swatch; 1 is
                                // used when there is none.
                                float max1 = dominantSwatch != null ? dominantSwatch.population : 1;

                                // Each term is weighted closeness to the target. For example, an
                                // hsl[1] that is 0.2 away from minHsl[1] earns 0.8 of weights[0].
                                float f5 = weights[0] > 0.0f ? weights[0] * (1.0f - Math.abs(hsl[1] - paletteTarget.minHsl[1])) : 0f;
                                float f6 = weights[1] > 0.0f ? weights[1] * (1.0f - Math.abs(hsl[2] - paletteTarget.targetHsl[1])) : 0f;
                                float f7 = weights[2] > 0.0f ? (swatch.population / max1) * weights[2] : 0f;
                                float value = f5 + f6 + f7;
                                // The first qualifying swatch is always taken. On ties, the
                                // earlier swatch wins.
                                if (maxSwatch == null || value > max) {
                                    max = value;
                                    maxSwatch = swatch;
                                }
                            }
                        }
                        // Exclusive targets claim their swatch, so list order decides which target
                        // gets a contested colour.
                        if (maxSwatch != null && paletteTarget.exclusive) {
                            mSwatchIndices.append(maxSwatch.id, true);
                        }
                        // When no swatch qualifies, null is stored for the target.
                        targetSwatchMap.put(paletteTarget, maxSwatch);
                    }
                    // Claims only matter within this pass, so they are cleared once every target
                    // is resolved.
                    palette.usedColors.clear();
                } else {
                    // A null bitmap still produces a result, with a null palette.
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

    @Override
    public void release(Recyclable resource) {
        // Releasing recycles the resource, while recycle() does nothing.
        resource.recycle();
    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean encode(Object data, File file, Options options) {
        ByteBuffer byteBuffer = ((ByteBuffer) data);
        boolean success = false;
        // Only an IOException is caught: it is logged when debug logging is enabled and reported
        // as false. Other exceptions propagate to the caller.
        try {
            ByteBufferUtil.writeToFile(byteBuffer, file);
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("ByteBufferEncoder", Log.DEBUG)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e);
            }
        }

        return success;
    }
}
