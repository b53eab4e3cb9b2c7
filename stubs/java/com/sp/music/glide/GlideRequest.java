/*
 * Stand-in for the app's generated GlideRequest, Glide's RequestBuilder for the app: transition returns it under
 * this type.
 */
package com.sp.music.glide;

import android.content.Context;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class GlideRequest<T> extends RequestBuilder<T> {
    public GlideRequest(Glide glide, RequestManager requestManager, Class<T> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequest<T> transition(GenericTransitionOptions<? super T> options) {
        super.transition(options);
        return this;
    }
}
