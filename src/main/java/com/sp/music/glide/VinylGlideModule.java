package com.sp.music.glide;

import android.content.Context;
import android.graphics.Bitmap;

import app.bitmap.BitmapPalette;
import contextstream.ContextStreamLoader;
import contextstream.ContextStreamModel;
import app.image.ImageResourceCodec;
import plainstream.PlainStreamLoader;
import plainstream.PlainStreamModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Registers the app's stream model loaders and its bitmap transcoder with Glide.
 */
public class VinylGlideModule extends AppGlideModule {

    /**
     * Maps both stream model types to InputStream and converts Bitmap to BitmapPalette through
     * ImageResourceCodec(11).
     */
    @Override
    public void registerComponents(Context context, Glide builder, Registry registry) {
        registry.append(PlainStreamModel.class, InputStream.class, new PlainStreamLoader.Factory());
        registry.append(ContextStreamModel.class, InputStream.class, new ContextStreamLoader.Factory(context));
        registry.register(Bitmap.class, BitmapPalette.class, new ImageResourceCodec(11));
    }
}
