/*
 * Stand-in for Glide's RequestManager: the Glide it belongs to and the context it was made for.
 */
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    public final Glide glide;
    public final Context context;

    public RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }
}
