/*
 * Stand-in for the app's generated GlideRequests (Glide's RequestManager for the app), what Glide.with(context)
 * returns.
 */
package com.sp.music.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Context context) {
        super(glide, context);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(glide, this, Bitmap.class, context);
    }
}
