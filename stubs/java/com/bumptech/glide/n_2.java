/*
 * Stand-in for Glide's RequestManager (obfuscated): b is the Glide it belongs to, c the context it was made for.
 */
package com.bumptech.glide;

import android.content.Context;

public class n_2 {
    public final c_2 b;
    public final Context c;

    public n_2(c_2 glide, Context context) {
        this.b = glide;
        this.c = context;
    }
}
