/*
 * Stand-in for AndroidX AppCompat's AppCompatButton (obfuscated k.e_2): the framework
 * Button does the work.
 */
package k;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class e_2 extends Button {
    public e_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
