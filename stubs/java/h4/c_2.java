/*
 * Stand-in for the app's generated GlideRequests (obfuscated), Glide's RequestManager for the app: m() = asBitmap().
 */
package h4;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.n_2;

public class c_2 extends n_2 {
    public c_2(com.bumptech.glide.c_2 glide, Context context) {
        super(glide, context);
    }

    /** asBitmap(). */
    public b_2<Bitmap> m() {
        return new b_2<>(b, this, Bitmap.class, c);
    }
}
