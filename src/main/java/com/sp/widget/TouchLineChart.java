/*
 * LineChart subclass whose performClick simply delegates to the superclass.
 */
package com.sp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

public class TouchLineChart extends LineChart{

	public TouchLineChart(Context context,AttributeSet attrs) {
		super(context, attrs,0);
	}

	@Override
	public final boolean performClick() {
		return super.performClick();
	}
	
}
