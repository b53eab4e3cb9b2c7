package com.sp.widget;

import android.content.Context;
import android.util.AttributeSet;

import h2.c_2;

/**
 * performClick is overridden only to pass the call through.
 */
public class TouchLineChart extends c_2{

	public TouchLineChart(Context context,AttributeSet attrs) {
		super(context, attrs,0);
	}

	@Override
	public final boolean performClick() {
		return super.performClick();
	}
	
}
