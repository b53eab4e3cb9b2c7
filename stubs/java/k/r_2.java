/*
 * Stand-in for AndroidX AppCompat's AppCompatSeekBar (obfuscated k.r_2): the framework
 * SeekBar does the work.
 */
package k;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class r_2 extends SeekBar {
    public r_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
