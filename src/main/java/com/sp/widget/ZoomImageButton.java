/*
 * Image button that shrinks to 80% while pressed and returns to full size on release or cancel.
 * Every event still goes on to the superclass's touch handling.
 */
package com.sp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZoomImageButton extends PressImageButton {

	public ZoomImageButton(Context context,AttributeSet attrs) {
		super(context, attrs, 0);
	}
	public ZoomImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, 0);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(0.8F);
                setScaleY(0.8F);
                break;
            // Falls through to the cancel case, so the scale is restored after performClick.
            case MotionEvent.ACTION_UP:
				performClick();
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1.0F);
    			setScaleY(1.0F);
                break;
        }
        return super.onTouchEvent(event);
	}
	@Override
	public final boolean performClick() {
		return super.performClick();
	}
	
}
