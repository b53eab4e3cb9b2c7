/*
 * Stand-in for AndroidX AppCompat's AppCompatTextView (obfuscated k.y_2): the framework
 * TextView does the work.
 */
package k;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class y_2 extends TextView {
    public y_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
