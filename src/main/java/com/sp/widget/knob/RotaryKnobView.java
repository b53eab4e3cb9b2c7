/*
 * KnobView subclass that adds no behaviour and offers two constructors; ProgressKnobView extends
 * it.
 */
package com.sp.widget.knob;

import android.content.Context;
import android.util.AttributeSet;

import knob.KnobView;

public class RotaryKnobView extends KnobView {

	public RotaryKnobView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public RotaryKnobView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, 0);
	}

}
