/*
 * Stand-in for Glide's RequestBuilder (what the app's generated GlideRequest extends): load(model),
 * transition(options), diskCacheStrategy(strategy), f() and j() two further options the stand-in has no
 * use for, into(target). into opens the model through the registry, decodes it with the framework's
 * BitmapFactory (sampled down toward the target's size), runs the registered transcoder when the request wants
 * another class than Bitmap, and gives the result to the target, or tells it the load failed.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.SimpleResource;

/**
 * Loads on the calling thread inside into(), with no memory or disk cache. Every call therefore
 * reopens and decodes the model again, and the target's callback runs before into() returns. Glide
 * instead loads on background threads, caches results and delivers them on the main thread.
 */
public class RequestBuilder<T> {
    public final Glide glide;
    public final RequestManager requestManager;
    public final Class<T> transcodeClass;
    public final Context context;
    public Object model;
    public GenericTransitionOptions<? super T> transitionOptions;
    public DiskCacheStrategy diskCacheStrategy;

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<T> transcodeClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> transition(GenericTransitionOptions<? super T> options) {
        this.transitionOptions = options;
        return this;
    }

    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        this.diskCacheStrategy = strategy;
        return this;
    }

    public RequestBuilder<T> f() {
        return this;
    }

    public RequestBuilder<T> j() {
        return this;
    }

    public <Y extends CustomTarget<T>> Y into(Y target) {
        T resource = null;
        try {
            resource = load(target.width, target.height);
        } catch (IOException | RuntimeException e) {
            Log.w("Glide", "Load failed for " + model, e);
        }
        if (resource == null)
            target.onLoadFailed();
        else
            target.onResourceReady(resource);
        return target;
    }

    public T load(int width, int height) throws IOException {
        if (model == null)
            return null;
        byte[] data;
        try (InputStream in = glide.registry.open(context, model, width, height)) {
            if (in == null)
                return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            data = out.toByteArray();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height)
            options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null)
            return null;
        if (transcodeClass.isInstance(bitmap))
            return transcodeClass.cast(bitmap);
        ResourceTranscoder transcoder = glide.registry.transcoder(Bitmap.class, transcodeClass);
        if (transcoder == null)
            throw new IllegalStateException("No transcoder from Bitmap to " + transcodeClass);
        return transcodeClass.cast(transcoder.transcode(new SimpleResource(bitmap), new Options()).get());
    }
}
