/*
 * Shows four wallpaper choices and marks the one whose position matches viewState.wallpaper.index
 * by compositing it with a mark image. Clicks on the four images go to the shared click
 * dispatcher. The wallpaper listener is registered in onCreate and removed in onDestroy.
 */
package com.sp.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.ImageView;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.ClickDispatcher;
import app.clicks.RegisteredActivity;
import com.prology.R;
import state.DeviceState;

public class WallpaperActivity extends RegisteredActivity implements CallbackRegistry.WallpaperListener {

    public static final int DEFAULT_PAGE = 0;
    public final ClickDispatcher wallpaperClickListener = new ClickDispatcher(this, 12);
    public ImageView wallpaperView1;
    public ImageView wallpaperView2;
    public ImageView wallpaperView3;
    public ImageView wallpaperView4;

    /**
     * Returns a new ARGB_8888 bitmap the size of the second argument, which is drawn at the origin
     * with the first argument centred on top. The offset is half the size difference via >> 1: a
     * 200x120 base and a 150x100 source put the source at (25, 10). A larger source gets negative
     * offsets and is clipped at the edges.
     */
    public static Bitmap overlayMarkBitmap(Bitmap source, Bitmap overlay) {
        int markW = source.getWidth();
        int markH = source.getHeight();
        int baseW = overlay.getWidth();
        int baseH = overlay.getHeight();
        Bitmap out = Bitmap.createBitmap(baseW, baseH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(overlay, 0, 0, null);
        canvas.drawBitmap(source, (baseW - markW) >> 1, (baseH - markH) >> 1, null);
        canvas.save();
        canvas.restore();
        return out;
    }

    /**
     * All four images are decoded again on every call. It runs from onStart and onWallpaperChanged so
     * the mark follows the current selection.
     */
    public final void refreshWallpapers() {
        Bitmap src1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wallpaper_1);
        // Positions 0 to 3 pair with views 1 to 4 and are compared with the stored selection.
        refreshWallpaperUi(wallpaperView1, viewState, 0, src1);
        Bitmap src2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wallpaper_2);
        refreshWallpaperUi(wallpaperView2, viewState, 1, src2);
        Bitmap src3 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wallpaper_3);
        refreshWallpaperUi(wallpaperView3, viewState, 2, src3);
        Bitmap src4 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wallpaper_4);
        refreshWallpaperUi(wallpaperView4, viewState, 3, src4);
    }

    private void refreshWallpaperUi(ImageView view, DeviceState state, int index, Bitmap bitmap) {
        // Only the selected entry is composited: its wallpaper is centred over a freshly decoded
        // mark image, and the result takes the mark image's size. The others show the decoded
        // wallpaper unchanged, and an index outside 0 to 3 leaves all four unmarked.
        Bitmap out = state.wallpaper.index == index
                ? overlayMarkBitmap(bitmap, BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_wallpaper_mark))
                : bitmap;
        view.setImageBitmap(out);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper);

        title = getString(R.string.title_wallpaper);
        requestCode = 91;

        // Wallpaper 1 menu button
        wallpaperView1 = findViewById(R.id.iv_wallpaper_1);
        wallpaperView1.setOnClickListener(wallpaperClickListener);

        // Wallpaper 2 menu button
        wallpaperView2 = findViewById(R.id.iv_wallpaper_2);
        wallpaperView2.setOnClickListener(wallpaperClickListener);

        // Wallpaper 3 menu button
        wallpaperView3 = findViewById(R.id.iv_wallpaper_3);
        wallpaperView3.setOnClickListener(wallpaperClickListener);

        // Wallpaper 4 menu button
        wallpaperView4 = findViewById(R.id.iv_wallpaper_4);
        wallpaperView4.setOnClickListener(wallpaperClickListener);

        // Paired with the removal in onDestroy, so selection changes stop reaching this screen
        // once it is destroyed.
        deviceManager.callbackRegistry.wallpaperListeners.add(this);
    }

    @Override
    public final void onDestroy() {
        deviceManager.callbackRegistry.wallpaperListeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The marks are drawn here rather than in onCreate, so they reflect viewState each time
        // the screen becomes visible.
        refreshWallpapers();
    }

    @Override
    public final void onWallpaperChanged() {
        refreshWallpapers();
    }

    @Override
    public final void onWallpaperDynamicChanged() {
        //do nothing
    }
}
