package com.sp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Text in the app font that shrinks to 80% while pressed, as ZoomImageButton does for images.
 */
public class ZoomTextView extends FontTextView {

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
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
        // The superclass still handles the click.
        return super.onTouchEvent(event);
    }
}
