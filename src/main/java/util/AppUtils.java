package util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.prology.R;

/** Small static helpers the whole app shares: bitmaps, sizes, screen shape, hex dumps, and the demo-mode switch. */
public final class AppUtils {
    /** set by the demo-mode gesture on the welcome screen: no Bluetooth, no auto-connect, no device requests */
    public static boolean demoMode;
    /** the custom views' attribute sets */
    public static final int[] knobViewStyleable = R.styleable.KnobView;
    public static final int[] progressKnobAttrs = R.styleable.ProgressKnobView;
    public static final int[] rgbCircleAttrs = R.styleable.RgbCircleView;
    public static final int[] crossSeekBarStyleable = R.styleable.CrossSeekBar;
    /** 0 Roboto Regular, 1 Zektonfree, 2 Arial Black */
    public static int fontMode;

    public static void enableDemoMode() {
        demoMode = true;
    }

    public static boolean isDemoMode() {
        return demoMode;
    }

    /** the app has no stop state of its own: the ready check always goes on */
    public static boolean isStopped() {
        return false;
    }

    public static String toHexString(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) text.append(String.format("%02X ", b));
        return text.toString().trim();
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** EQ bars stand as columns unless the screen is wide */
    public static boolean useVerticalLayout(Context context) {
        return !isWideScreen(context);
    }

    public static String formatArtistName(String name) {
        return name == null || name.isEmpty() || name.equals("<unknown>") ? "" : name;
    }
}
