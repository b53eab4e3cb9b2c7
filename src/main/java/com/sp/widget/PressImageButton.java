/*
 * Image button that tracks a press in pressState: 1 after touch down, 2 once a click went through,
 * 3 after a handled long click. With a hold listener set, touch down starts a Timer that runs a
 * PressRepeatTask after 1000 ms and then every 200 ms until lift or cancel. On release it calls
 * the release listener unless a click went through.
 */
package com.sp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

import androidx.appcompat.widget.AppCompatImageButton;

import task.PressRepeatTask;

public class PressImageButton extends AppCompatImageButton {
    public int pressState;

    public Timer holdTimer;

    public PressRepeatTask holdTask;

    public HoldListener holdListener;

    public ReleaseListener releaseListener;

    public PressImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressState = 1;

                if (holdListener == null) break;
                holdTimer = new Timer();
                holdTask = new PressRepeatTask(this);
                holdTimer.schedule(holdTask, 1000, 200);
                break;
            case MotionEvent.ACTION_UP:
                // Clicks on lift; any click the framework then makes in super.onTouchEvent finds
                // pressState at 2 and is dropped.
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (holdTask != null) {
                    holdTask.cancel();
                    holdTask = null;
                }
                if (holdTimer != null) {
                    holdTimer.cancel();
                    holdTimer.purge();
                    holdTimer = null;
                }
                // ACTION_UP has already set pressState to 2 on a plain tap, so on lift this fires
                // only after a long click; on cancel it fires otherwise.
                if (pressState != 2 && releaseListener != null)
                    releaseListener.onRelease(this);

                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The click is dropped once one went through (2) or a long click was handled (3).
        if (pressState >= 2) return true;

        pressState = 2;

        return super.performClick();
    }

    @Override
    public final boolean performLongClick() {
        boolean performed = super.performLongClick();
        if (performed) pressState = 3;

        return performed;
    }

    public void setOnPressListener(HoldListener listener) {
        this.holdListener = listener;
    }

    public void setOnReleaseListener(ReleaseListener listener) {
        this.releaseListener = listener;
    }

    public interface ReleaseListener {
        void onRelease(View view);
    }

    public interface HoldListener {
        void onHold(PressImageButton button);
    }
}
