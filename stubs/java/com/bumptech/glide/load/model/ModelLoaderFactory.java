/*
 * Stand-in for Glide's com.bumptech.glide.load.model.ModelLoaderFactory: builds the loader for one model class.
 */
package com.bumptech.glide.load.model;

public interface ModelLoaderFactory<Model, Data> {
    ModelLoader<Model, Data> build();
}
