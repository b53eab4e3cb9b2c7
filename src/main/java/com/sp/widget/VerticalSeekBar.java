/*
 * Vertical seek bar built by drawing and laying out a horizontal one turned a quarter turn, so
 * that its minimum sits at the bottom. The measure and size callbacks swap width and height before
 * they reach the superclass. onTouchEvent replaces the stock drag handling and maps the touch Y
 * position to progress itself. Because of that the class keeps its own references to the change
 * listener and the thumb, and setProgress uses the thumb to move it along the view's height.
 */
package com.sp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar{

	public SeekBar.OnSeekBarChangeListener seekListener;
	public Drawable thumbDrawable;
	
	public VerticalSeekBar(Context context,AttributeSet attrs) {
		super(context, attrs,0);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Rotating by -90 swings the content above the view; translating by -height brings it
		// back, so the bar runs from bottom to top.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public final synchronized void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		//参数对换
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		//宽高对换后设置测量尺寸
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		//参数对换
		super.onSizeChanged(h, w, oldh, oldw);
	}
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
            return false;
        }
		switch (event.getAction()) {
			// No break here, so a press also sets progress at once through the move case.
			case MotionEvent.ACTION_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
				setPressed(true);
				if (seekListener != null) {
	                seekListener.onStartTrackingTouch(this);
	            }
			case MotionEvent.ACTION_MOVE:
				//获取seekbar的高度
				int mBarHeight = getHeight();
				//减去paddingTop和paddingBottom
				int barHeight = mBarHeight - getPaddingBottom() - getPaddingTop();
				//获取当前y轴坐标
				int currentY = (int) event.getY();
				float scale= 0;
				// Example: a height of 300 with 10 px padding at each end gives a 280 px bar. A
				// touch at y 150 yields (300-10-150)/280 = 0.5, so a max of 100 gives 50. Touches
				// below or above the bar clamp to 0 and 1.
				if (currentY > mBarHeight - getPaddingBottom()){
	                scale = 0;  
	            }else if (currentY < getPaddingTop()){  
	                scale = 1;  
	            }else {  
	                scale = (float) (mBarHeight - getPaddingBottom() - currentY) / (float) barHeight;  
	            }
				int newProgress = (int) (scale * getMax());
				setProgress(newProgress);
				if (seekListener != null) {
					seekListener.onProgressChanged(this, newProgress, true);
	            }
				break;
			case MotionEvent.ACTION_UP:
				// Falls through, so both up and cancel end tracking and clear the pressed state.
				performClick();
			case MotionEvent.ACTION_CANCEL:
				if (seekListener != null) {
	                seekListener.onStopTrackingTouch(this);
	            }
				setPressed(false);
				invalidate();
				break;
		}
		return true;
	}

	@Override
	public final boolean performClick() {
		return super.performClick();
	}
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		
		int max = getMax();
        // A max of 0 gives scale 0, which keeps the thumb at the start.
        float scale = max > 0 ? (float) progress / (float) max : 0;
        
        Drawable thumb  = thumbDrawable; 
        if (thumb != null) {
        	int barHeight = getHeight() - getPaddingLeft()-getPaddingRight();
	        int thumbWidth = thumb.getIntrinsicWidth(); 
	        int thumbPos = (int) (scale * (barHeight - thumbWidth + 2 * getThumbOffset()));
	        Rect rect = thumb.getBounds();
        	thumb.setBounds(thumbPos, rect.top, thumbPos+thumbWidth, rect.bottom);
        	invalidate();
        }
	}
	@Override
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
		super.setOnSeekBarChangeListener(onSeekBarChangeListener);
		// Kept because onTouchEvent calls the listener directly.
		this.seekListener = onSeekBarChangeListener;
	}
	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		this.thumbDrawable = thumb;
	}
}
