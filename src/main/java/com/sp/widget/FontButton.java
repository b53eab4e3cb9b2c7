/*
 * Button that applies the app font through ImageResourceCodec.applyFont and, for marquee
 * ellipsizing, becomes focusable and single-line so the text can scroll.
 */
package com.sp.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.image.ImageResourceCodec;

import androidx.appcompat.widget.AppCompatButton;

public class FontButton extends AppCompatButton {
    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        ImageResourceCodec.applyFont(this);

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
