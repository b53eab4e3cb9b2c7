/*
 * Stand-in for Glide's com.bumptech.glide.load.model.ModelLoader, with its data fetch made one call: the data
 * (here a stream) of a model for a target of the given size, or null when the model has none.
 */
package com.bumptech.glide.load.model;

import java.io.IOException;

public interface ModelLoader<Model, Data> {
    Data loadData(Model model, int width, int height) throws IOException;
}
