/*
 * Shows a one-page pager holding an AnalogInFragment in the radio layout, titled as analog input,
 * with request code 56.
 */
package com.sp.activity;

import android.os.Bundle;

import app.clicks.PagedActivity;

import com.prology.R;

import app.player.ui.AnalogInFragment;

public class AnalogInActivity extends PagedActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio);
		title = getString(R.string.title_analog_in);
		requestCode = 56;
		adapter.addFragment(new AnalogInFragment());
		setupPager(0);
	}
}
