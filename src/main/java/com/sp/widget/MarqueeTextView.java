/*
 * FontTextView that, when set to marquee ellipsizing, becomes focusable and single-line, and
 * always reports focus so the marquee scrolls without real focus.
 */
package com.sp.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MarqueeTextView extends FontTextView {
    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            setSingleLine(true);
        }
    }

    @Override
    public final boolean isFocused() {
        return true;
    }
}
