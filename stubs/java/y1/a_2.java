/*
 * Stand-in for Glide's AppGlideModule (obfuscated): b(context, glide, registry) = registerComponents, empty
 * unless a module overrides it.
 */
package y1;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.l_2;

public abstract class a_2 {
    public void b(Context context, c_2 glide, l_2 registry) {
    }
}
