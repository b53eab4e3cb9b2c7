/*
 * Stand-in for Glide's CustomTarget as the app's requests take it: a target of width x height; onResourceReady and
 * onLoadFailed come without the transition and error drawable, which the app never reads.
 */
package com.bumptech.glide.request.target;

public abstract class CustomTarget<T> {
    public final int width;
    public final int height;

    public CustomTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void onResourceReady(T resource);

    public abstract void onLoadFailed();
}
