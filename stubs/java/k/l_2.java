/*
 * Stand-in for AndroidX AppCompat's AppCompatImageView (obfuscated k.l_2): the framework
 * ImageView does the work.
 */
package k;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class l_2 extends ImageView {
    public l_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
