/*
 * Shows the radio screen as a one-page pager holding RadioFragment, with the radio title and the
 * request code 56 that the media and music screens also set.
 */
package com.sp.activity;

import android.os.Bundle;

import app.clicks.PagedActivity;

import app.player.ui.RadioFragment;

import com.prology.R;

public class RadioActivity extends PagedActivity {
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        
        title = getString(R.string.title_radio);
        
        requestCode = 56;
        
        adapter.addFragment(new RadioFragment());
        
        setupPager(0);
    }
    
}
