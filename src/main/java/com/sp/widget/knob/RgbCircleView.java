/*
 * Colour-wheel knob whose progress is a hue angle from 0 to 360, with maxProgress held at 360.
 * Each progress change samples the top row of gradientBitmap at the matching x and uses that pixel
 * as the fill of a disc behind the overlay. It passes the pixel colour, not the angle, up to
 * KnobView. Outside callers choose a colour only through setColor, which picks one of eight preset
 * angles.
 */
package com.sp.widget.knob;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import util.AppUtils;

import knob.KnobView;

public class RgbCircleView extends KnobView {
	/***
	 * 总共8种颜色,对应色环上的角度
	 */
	static final int COLOR_BLACK = 0;
	
	static final int COLOR_RED = 54;
	
	static final int COLOR_YELLOW = 86;
	
	static final int COLOR_GREEN = 140;
	
	static final int COLOR_BLUE = 184;
	
	static final int COLOR_MAGENTA = 241;
	
	static final int COLOR_CYAN = 302;
	
	static final int COLOR_WHITE = 332;
		
	/**
	 * setColor indexes this array with 0 to 7.
	 */
	public static final int[] COLOR_STEPS = {COLOR_BLACK, COLOR_RED, COLOR_YELLOW, COLOR_GREEN,COLOR_BLUE, COLOR_MAGENTA, COLOR_CYAN, COLOR_WHITE};

	public Bitmap overlayBitmap;
	public Bitmap gradientBitmap;
	public Bitmap ringBitmap;

	public Paint fillPaint;

	public RectF ringBounds;
	public RectF overlayBounds;

	public float pixelsPerDegree;

	public RgbCircleView(Context context, AttributeSet attrs) 
	{
		super(context, attrs, 0);
		
		TypedArray a = context.obtainStyledAttributes(attrs, AppUtils.rgbCircleAttrs, 0, 0);
		overlayBitmap = AppUtils.toBitmap(a.getDrawable(0));
		gradientBitmap = AppUtils.toBitmap(a.getDrawable(1));
		ringBitmap = AppUtils.toBitmap(a.getDrawable(2));
		a.recycle();

		maxProgress = 360;
		clockwise = false;
		
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		fillPaint.setColor(0x40000000);
		ringBounds = new RectF();
		overlayBounds = new RectF();
		// Example: a gradient 720 px wide gives 2 px per degree.
		pixelsPerDegree = gradientBitmap.getWidth() / 360.0f;
	}

	@Override public final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		int ringW = ringBitmap.getWidth();
		int ringH = ringBitmap.getHeight();
		// The ring keeps its bitmap size, centred horizontally and aligned with the top of
		// outsideRect; the overlay below is centred on the knob.
		ringBounds.set(centerX - ringW / 2.0f, outsideRect.top, centerX + ringW / 2.0f, outsideRect.top + ringH);

		int overlayW = overlayBitmap.getWidth();
		int overlayH = overlayBitmap.getHeight();
		overlayBounds.set(centerX - overlayW / 2.0f, centerY - overlayH / 2.0f, centerX + overlayW / 2.0f, centerY + overlayH / 2.0f);
	}

	@Override public final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The coloured disc is drawn first, then the ring, then the overlay on top.
		canvas.drawArc(overlayBounds, 0, 360, true, fillPaint);
		canvas.drawBitmap(ringBitmap, null, ringBounds, paint);
		canvas.drawBitmap(overlayBitmap, null, overlayBounds, null);
	}
	
	@Override public final void notifyProgressChanged(int progress, boolean fromUser)
	{
		// At 2 px per degree, progress 184 samples x 368.
		int x = (int)(progress * pixelsPerDegree);
		int pixel = gradientBitmap.getPixel(x, 0);
		fillPaint.setColor(pixel);
		super.notifyProgressChanged(pixel, fromUser);
	}

	/***
	 * 设置进度,这里在外部调用无效
	 */
	@Override
	public void setProgress(int progress) {
		
	}
	/***
	 * 设置最大进度
	 */
	@Override
	public void setMaxProgress(int maxProgress) {
		// Any requested value is replaced by 360, so progress stays in degrees.
		super.setMaxProgress(360);
	}
	/***
	 * 
	 * 根据给予的枚举值
	 * @param color - 颜色值
	 */
	public void setColor(int color){
		// Values of 8 or more are ignored; smaller ones go through super.setProgress, since this
		// class's own setProgress does nothing.
		if(color >= 8){
			return;
		}
		
		super.setProgress(COLOR_STEPS[color]);
	}
}
