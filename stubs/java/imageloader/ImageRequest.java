/*
 * Stand-in for the app's generated GlideRequest under the second name the code gives it (h4.b_2 is the first);
 * C (transition) returns it under this name.
 */
package imageloader;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.n_2;

public class ImageRequest<T> extends h4.b_2<T> {
    public ImageRequest(c_2 glide, n_2 requestManager, Class<T> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public ImageRequest<T> C(com.bumptech.glide.b_2<? super T> options) {
        super.C(options);
        return this;
    }
}
