/*
 * Stand-in for the app's generated GlideRequest (obfuscated), Glide's RequestBuilder: A = load(model),
 * C = transition(options), e = diskCacheStrategy(strategy), f() and j() two further options the stand-in has no
 * use for, y = into(target). into opens the model through the registry, decodes it with the framework's
 * BitmapFactory (sampled down toward the target's size), runs the registered transcoder when the request wants
 * another class than Bitmap, and gives the result to the target, or tells it the load failed.
 */
package h4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bumptech.glide.c_2;
import com.bumptech.glide.n_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.load.Options;
import app.load.ResourceTranscoder;
import app.transcode.SimpleResource;

public class b_2<T> {
    public final c_2 glide;
    public final n_2 requestManager;
    public final Class<T> transcodeClass;
    public final Context context;
    public Object model;
    public com.bumptech.glide.b_2<? super T> transitionOptions;
    public k1.l_2 diskCacheStrategy;

    public b_2(c_2 glide, n_2 requestManager, Class<T> transcodeClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
    }

    /** load(model). */
    public b_2<T> A(Object model) {
        this.model = model;
        return this;
    }

    /** transition(options). */
    public b_2<T> C(com.bumptech.glide.b_2<? super T> options) {
        this.transitionOptions = options;
        return this;
    }

    /** diskCacheStrategy(strategy). */
    public b_2<T> e(k1.l_2 strategy) {
        this.diskCacheStrategy = strategy;
        return this;
    }

    public b_2<T> f() {
        return this;
    }

    public b_2<T> j() {
        return this;
    }

    /** into(target). */
    public <Y extends d_2<T>> Y y(Y target) {
        T resource = null;
        try {
            resource = load(target.width, target.height);
        } catch (IOException | RuntimeException e) {
            Log.w("Glide", "Load failed for " + model, e);
        }
        if (resource == null)
            target.c();
        else
            target.j(resource);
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
