package com.sp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A text in the app's font that acts as a button: it shrinks to 80% while pressed, as ZoomImageButton does.
 */
public class ZoomTextView extends FontTextView {

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(0.8F);
                setScaleY(0.8F);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1.0F);
                setScaleY(1.0F);
                break;
        }
        // the click itself is the framework's
        return super.onTouchEvent(event);
    }
}
