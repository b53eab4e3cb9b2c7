/*
 * Shows the load screen and sets a result of 0 before anything else, so backing out without a
 * choice still returns 0. The outer area, the content area and the load and save buttons all share
 * one ClickDispatcher, built with this activity and 4, which handles their clicks.
 */
package com.sp.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import app.clicks.ClickDispatcher;
import app.clicks.ConfiguredActivity;

import com.prology.R;
import com.sp.widget.FontButton;

public class LoadActivity extends ConfiguredActivity {
    
    public static final int DEFAULT_CODE = 0;
    
    public final ClickDispatcher clickListener = new ClickDispatcher(this, 4);
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        
        setResult(LoadActivity.DEFAULT_CODE);
        
        ((LinearLayout)findViewById(R.id.ll_load)).setOnClickListener(clickListener);
        ((LinearLayout)findViewById(R.id.ll_load_content)).setOnClickListener(clickListener);
        
        ((FontButton)findViewById(R.id.bn_load_load)).setOnClickListener(clickListener);
        ((FontButton)findViewById(R.id.bn_load_save)).setOnClickListener(clickListener);
    }
    
}
