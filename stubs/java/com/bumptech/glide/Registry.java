/*
 * Stand-in for Glide's Registry: append a model loader factory, register a
 * transcoder. A model is opened by the first factory whose model class it is an instance of, as Glide's
 * ModelLoaderRegistry matches; without one, a file path, File, Uri or byte[] is opened as Glide's default loaders do.
 */
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class Registry {
    public final List<Object[]> loaders = new ArrayList<>();
    public final List<Object[]> transcoders = new ArrayList<>();

    public Registry append(Class<?> modelClass, Class<?> dataClass, ModelLoaderFactory<?, ?> factory) {
        loaders.add(new Object[] {modelClass, dataClass, factory});
        return this;
    }

    public Registry register(Class<?> resourceClass, Class<?> transcodeClass, ResourceTranscoder transcoder) {
        transcoders.add(new Object[] {resourceClass, transcodeClass, transcoder});
        return this;
    }

    /** The stream of the model's data, or null when nothing can open it. */
    @SuppressWarnings("unchecked")
    public InputStream open(Context context, Object model, int width, int height) throws IOException {
        for (Object[] entry : loaders) {
            if (((Class<?>) entry[0]).isInstance(model) && entry[1] == InputStream.class)
                return ((ModelLoaderFactory<Object, InputStream>) entry[2]).build().loadData(model, width, height);
        }
        if (model instanceof String)
            return new FileInputStream((String) model);
        if (model instanceof File)
            return new FileInputStream((File) model);
        if (model instanceof Uri)
            return context.getContentResolver().openInputStream((Uri) model);
        if (model instanceof byte[])
            return new ByteArrayInputStream((byte[]) model);
        return null;
    }

    /** The transcoder registered from resourceClass to transcodeClass, or null. */
    public ResourceTranscoder transcoder(Class<?> resourceClass, Class<?> transcodeClass) {
        for (Object[] entry : transcoders) {
            if (((Class<?>) entry[0]).isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom((Class<?>) entry[1]))
                return (ResourceTranscoder) entry[2];
        }
        return null;
    }
}
