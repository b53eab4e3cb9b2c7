/*
 * Text view that applies the app font through ImageResourceCodec.applyFont when it is built.
 */
package com.sp.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.image.ImageResourceCodec;

import androidx.appcompat.widget.AppCompatTextView;

public class FontTextView extends AppCompatTextView {
	public FontTextView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        // The defStyle argument is not passed on; 0 is used.
        super(context, attrs, 0);
        ImageResourceCodec.applyFont(this);
    }
}
