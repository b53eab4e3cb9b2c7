/*
 * Stand-in for the app's generated GlideRequests under the second name the code gives it (h4.c_2 is the first);
 * what Glide.with(context) returns.
 */
package imageloader;

import android.content.Context;

import com.bumptech.glide.c_2;

public class ImageRequests extends h4.c_2 {
    public ImageRequests(c_2 glide, Context context) {
        super(glide, context);
    }
}
