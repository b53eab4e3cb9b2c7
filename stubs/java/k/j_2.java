/*
 * Stand-in for AndroidX AppCompat's AppCompatImageButton (obfuscated k.j_2): the framework
 * ImageButton does the work.
 */
package k;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class j_2 extends ImageButton {
    public j_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
