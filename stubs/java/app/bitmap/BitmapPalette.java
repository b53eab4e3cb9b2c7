/*
 * Stand-in for the music player's bitmap-with-palette holder (Glide transcodes a Bitmap into it):
 * the bitmap and the palette made from it.
 */
package app.bitmap;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

public class BitmapPalette {
    public final Bitmap bitmap;
    public final Palette palette;

    public BitmapPalette(Bitmap bitmap, Palette palette) {
        this.bitmap = bitmap;
        this.palette = palette;
    }
}
