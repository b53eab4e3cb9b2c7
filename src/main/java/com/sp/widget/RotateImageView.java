/*
 * Image view that can spin its drawable about its centre and can turn a given image into a masked,
 * circular bitmap. While the view is attached, a Timer fires RefreshTask every period ms. The task
 * messages RefreshHandler on the main looper, which invalidates the view only while rotating is
 * true. Each onDraw then adds degreesStep to angle when rotateEnabled is set, and rotates the
 * canvas before drawing. setImageBitmap reads markSupported, imageMark, size and the fallback
 * bitmap, so these must be set, and the view laid out, before it is called.
 */
package com.sp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;

import androidx.appcompat.widget.AppCompatImageView;

public class RotateImageView extends AppCompatImageView{

	/**
	 * Created on each attach and cancelled on detach; null while detached.
	 */
	public Timer timer;
	public RefreshTask refreshTask;
	public RefreshHandler handler;
	/**
	 * Used by setImageBitmap when its processing ends with no bitmap.
	 */
	public Bitmap bitmap;//默认显示的图片
	public Bitmap imageMark;//遮罩图片
	
	/**
	 * Kept in the range 0 to below 360 by onDraw.
	 */
	public float angle = 0;//当前角度
    /**
     * Stays 0 until the first size change, so a masked setImageBitmap before layout falls back to
     * the default bitmap.
     */
    public int size;//边长
    public float centerX;//控件中心点X
    public float centerY;//控件中心点Y
	
	public int period;//刷新的时间间隔
	public float degreesStep;//每次刷新周期中旋转的距离
	/**
	 * Gates the handler's invalidation; rotateEnabled separately gates the angle step in onDraw.
	 */
	public boolean rotating;//表示是否正在旋转
	public boolean rotateEnabled;//是否支持旋转
	public boolean markSupported;//是否支持遮罩
	
	public RotateImageView(Context context,AttributeSet attrs) {
		super(context, attrs,0);
		// Timer ticks reach the view through this handler on the main looper.
		handler = new RefreshHandler(context.getMainLooper(),context);
		degreesStep=0.5f;//初始化旋转的距离
		period=60;//初始化刷新的时间间隔
	}
	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		timer = new Timer();
		refreshTask = new RefreshTask(this);
		// Runs at once and then every period ms; period is read only here, so setPeriod takes
		// effect at the next attach.
		timer.schedule(refreshTask, 0, period);
	}
	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Both are cleared because a cancelled Timer cannot be scheduled again; the next attach
		// builds fresh ones.
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		System.gc();
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			//do nothing.
			return;
		}
		// Used only to stop early when the drawable yields no bitmap.
		Bitmap b = AppUtils.toBitmap(drawable);
		if(b == null){
			return;
		}
		/***旋转的角度***/
		if(rotateEnabled){
			// With the defaults of 0.5 degrees per 60 ms tick and one draw per tick, a full turn
			// takes 720 ticks, about 43 seconds.
			angle += degreesStep;
			if (angle >= 360) angle = 0;
		}
		//旋转drawable图片
		canvas.rotate(angle, centerX, centerY);
		super.onDraw(canvas);
	}
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The smaller packed spec is passed for both dimensions, so width and height are measured
		// from the same spec.
		int width = Math.min(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(width, width);
	}
	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		size =  Math.min(w, h);
		centerX = w / 2f;
		centerY = h / 2f;
	}
	/***
	 * 
	 * 设置旋转的步伐,该值越大旋转得越快
	 * @param degreesStep - 旋转的步伐
	 */
	public void setDegreesStep(float degreesStep) {
		this.degreesStep = degreesStep;
	}
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if(markSupported){
			Bitmap image = bitmap;
			Bitmap mark = this.imageMark;
			int size = this.size;
			// With no image or no mask, the incoming bitmap goes straight to the round crop below.
			if(image != null && mark != null){
				if(size != 0 && size != 0){
					int imageW = image.getWidth();
					int imageH = image.getHeight();
					int markW = mark.getWidth();
					int markH = mark.getHeight();
					// Image and mask are each stretched to a size-by-size square, and the mask is
					// drawn over the image.
					bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
					//设置显示范围
					android.graphics.Canvas canvas = new Canvas(bitmap);
					//设置画笔绘制
					Paint paint = new android.graphics.Paint(Paint.DITHER_FLAG);
					paint.setAntiAlias(true);
					paint.setColor(0xFF424242);
					Rect imageSrc = new Rect(0, 0, imageW, imageH);
					Rect markSrc = new Rect(0, 0, markW, markH);
					Rect imageDst = new Rect(0, 0, size, size);
					Rect markDst = new Rect(0, 0, size, size);
					canvas.drawBitmap(image, imageSrc, imageDst, paint);
					canvas.drawBitmap(mark, markSrc, markDst, paint);
				}else{
					// View not laid out yet, so the result is dropped and the fallback below
					// applies.
					bitmap = null;
				}
			}
			//转圆图片
			if(bitmap != null){
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				float roundPx = Math.min(width, height) / 2f;
				int left;
				int top; 
				int right;
				int bottom; 
				// Example: a 200x100 bitmap gives roundPx 50 and the centred square (50, 0, 150,
				// 100).
				if (width > height) {
					//横向居中裁剪
					left = (width - height) / 2;
					bottom = height;
					right = left + height;
					top = 0;
				} else if (height > width) {
					//纵向居中裁剪
					top = (height - width) / 2;
					right = width;
					bottom = top + width;
					left = 0;
				} else {
					right = width;
					bottom = height;
					left = 0;
					top = 0;
				}
				//创建圆图
				Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
				//对bitmap投射
				Canvas canvas = new Canvas(output); 
				//创建画笔
				final int color = 0xFF424242; 
				final Paint paint = new Paint(); 
				//设置矩形对象
				final Rect rect = new Rect(left, top, right, bottom); 
				final RectF rectF = new RectF(rect);
				//抗锯齿
				paint.setAntiAlias(true); 
				paint.setColor(color);
				//无内边透明
				canvas.drawARGB(0, 0, 0, 0); 
				//圆角矩形
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
				//前景图片
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
				canvas.drawBitmap(bitmap, rect, rect, paint); 
				bitmap = output;
			}
		}
		
		// Also covers a null argument when masking is off.
		if(bitmap == null && this.bitmap != null){
			bitmap = this.bitmap;
		}
		super.setImageBitmap(bitmap);
	}
	/***
	 * 设置bitmap
	 */
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}
	/***
	 * 设置遮罩图
	 */
	public void setImageMark(Bitmap bitmap){
		this.imageMark = bitmap;
	}
	/***
	 * 设置bitmap
	 */
	public void setBitmap(Drawable drawable){
		this.bitmap = AppUtils.toBitmap(drawable);
	}
	/***
	 * 设置遮罩图
	 */
	public void setImageMark(Drawable drawable){
		this.imageMark = AppUtils.toBitmap(drawable);
	}
	/***
	 * 
	 * 设置刷新的时间间隔
	 * @param period - 刷新的时间间隔
	 */
	public void setPeriod(int period) {
		// Read only in onAttachedToWindow.
		this.period = period;
	}
	/***
	 * 是否支持遮罩
	 */
	public void setSupportMark(boolean markSupported){
		// Read only in setImageBitmap, so call this before setting the image.
		this.markSupported = markSupported;
	}
	/***
	 * 设置是否支持旋转
	 */
	public void setSupportRotate(boolean rotateEnabled){
		this.rotateEnabled = rotateEnabled;
	}
	
	public final class RefreshHandler extends Handler {
		/**
		 * Held weakly; handleMessage does nothing once the context is gone.
		 */
		public final WeakReference<Context> contextRef;
		
		public RefreshHandler(Looper looper,Context context){
			super(looper);
			this.contextRef = new WeakReference<Context>(context);
		}
		
		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			Context context = contextRef.get();
			if(context == null){
				return;
			}
			// 1 is the code RefreshTask sends.
			if(message.what == 1){
				if(rotating){
					postInvalidate();
				}
			}
		}
	}
}
