/*
 * Shows a confirmation screen whose title and two content lines come from intent extras. Every
 * tappable view in the screen, including the yes and no buttons and both containers, forwards its
 * click to one shared listener built with code 0. The result is preset to cancelled, so the screen
 * reports cancellation unless that listener sets another result.
 */
package com.sp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.clicks.ConfiguredActivity;
import app.clicks.ViewClickListener;

import com.prology.R;
import com.sp.widget.FontButton;
import com.sp.widget.MarqueeTextView;

public class ConfirmActivity extends ConfiguredActivity {
    public static final int defaultResult = 0;
    public final ViewClickListener clickListener = new ViewClickListener(0, this);

    public String title;
    public String content;
    public String contentExtend;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm);
        // Set before any click can happen, so a back press or any other finish before a choice
        // still returns cancelled to the caller.
        setResult(RESULT_CANCELED);

        title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        content = getIntent().getStringExtra("confirm.extra.content");
        contentExtend = getIntent().getStringExtra("confirm.extra.content extend");

        // The outer container and the inner content container both go to the same listener, which
        // receives the tapped view and decides what each tap does.
        findViewById(R.id.ll_confirm).setOnClickListener(clickListener);
        findViewById(R.id.ll_confirm_content).setOnClickListener(clickListener);

        // Each text view is filled and made visible only when its extra is present; a missing
        // extra leaves that view as the layout defines it.
        if (title != null) {
            MarqueeTextView view = findViewById(R.id.tv_confirm_title);
            view.setText(title);
            view.setVisibility(View.VISIBLE);
        }

        if (content != null) {
            MarqueeTextView view = findViewById(R.id.tv_confirm_content);
            view.setText(content);
            view.setVisibility(View.VISIBLE);
        }

        if (contentExtend != null) {
            MarqueeTextView view = findViewById(R.id.tv_confirm_content_extend);
            view.setText(contentExtend);
            view.setVisibility(View.VISIBLE);
        }

        FontButton button = findViewById(R.id.bn_confirm_no);
        button.setOnClickListener(clickListener);
        button = findViewById(R.id.bn_confirm_yes);
        button.setOnClickListener(clickListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

}
