/*
 * Shows a one-page pager holding an AuxInFragment in the radio layout, with a title chosen from
 * the current source in viewState.
 */
package com.sp.activity;

import android.os.Bundle;

import app.clicks.PagedActivity;

import com.prology.R;

import app.player.ui.AuxInFragment;

public class AuxInActivity extends PagedActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio);
		final byte src = viewState.system.source;
		// Source 16 gives the analog-in title, 7 the AV-in title and 8 the SXM title; any other
		// value falls back to aux-in.
		title = src == 16 ? getString(R.string.title_analog_in)
				: src == 7 ? getString(R.string.title_av_in) : src == 8 ? getString(R.string.title_sxm)
				: getString(R.string.title_aux_in);
		requestCode = 56;
		adapter.addFragment(new AuxInFragment());
		setupPager(0);
	}
}
