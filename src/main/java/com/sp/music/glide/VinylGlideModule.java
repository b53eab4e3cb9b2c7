package com.sp.music.glide;

import android.content.Context;
import android.graphics.Bitmap;

import app.bitmap.BitmapPalette;
import contextstream.ContextStreamLoader;
import contextstream.ContextStreamModel;
import app.image.ImageResourceCodec;
import plainstream.PlainStreamLoader;
import plainstream.PlainStreamModel;

import com.bumptech.glide.c_2;
import com.bumptech.glide.l_2;

import java.io.InputStream;

import y1.a_2;

/**
 * Registers the app's stream model loaders and its bitmap transcoder with Glide.
 */
public class VinylGlideModule extends a_2 {

    /**
     * Maps both stream model types to InputStream and converts Bitmap to BitmapPalette through
     * ImageResourceCodec(11).
     */
    @Override
    public void b(Context context, c_2 builder, l_2 registry) {
        registry.c(PlainStreamModel.class, InputStream.class, new PlainStreamLoader.Factory());
        registry.c(ContextStreamModel.class, InputStream.class, new ContextStreamLoader.Factory(context));
        registry.h(Bitmap.class, BitmapPalette.class, new ImageResourceCodec(11));
    }
}
