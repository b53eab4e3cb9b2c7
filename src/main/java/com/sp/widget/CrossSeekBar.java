/*
 * Draws a two-axis pad: a track image, a knob, and four strips cut from a ring image that reach
 * from the corners of a central square toward the knob. A drag inside the square is clamped and
 * scaled to integer progressX and progressY, with Y counted upward from the square's bottom while
 * drawing coordinates run downward. Each move posts a message to a main-looper handler. The
 * handler repositions the knob, rebuilds and re-angles the strips, and redraws. It then writes
 * balance and fader into the hosting activity's settings and schedules a delayed device command.
 */
package com.sp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import util.AppUtils;

import state.DspSettings;

import com.sp.activity.FaderBalanceActivity;

import java.lang.ref.WeakReference;

/**
 * 크로스 시크바 <br>
 *
 * 내부적으로 제일 아래를 0으로 보고 위로 갈 수록 커지는 방식으로 계산한다. <br>
 * 다만 그렇게 계산한 값을 배경에 그릴때는 좌측 상단을 0으로 보고 반대로 적용해야 한다.<br>
 * 즉, 내부적으로 사용하는 Progress와 화면 상에 그려지는 순서가 다르다. 좌표계를 조심하도록 하시오. <br>
 *
 * 좌표계 motion 좌표계: → ↓ Progress좌표계: ↑ →<br>
 */
public class CrossSeekBar extends View {
    public static final int DEFAULT_STATE = 0;

    /**
     * The interface declares no methods; onTouchEvent and notifyEvent cast the listener to
     * FaderBalanceActivity.CrossSeekBarListener, so any other implementation fails with a
     * ClassCastException on touch.
     */
    public interface OnCrossSeekBarChangeListener {
    }

    // ----------------------------------------------------------------
    //  Listeners

    public OnCrossSeekBarChangeListener listener;

    public void setOnCrossSeekBarChangeListener(OnCrossSeekBarChangeListener listener) {
        this.listener = listener;
    }

    // 화면 그리는 쪽 드로잉 좌표계. 왼쪽 상단이 0,0
    public int thumbX;// knob
    public int thumbY;

    /**
     * Progress values in the upward-Y progress space, set from touch and turned back into
     * thumbX/thumbY by updateThumbPosition.
     */
    public int progressX;
    public int progressY;

    /**
     * Upper progress value on both axes; setMax must run before the first onSizeChanged, which
     * divides by it to get scale.
     */
    public int max;

    private static final int MSG_PROGRESS_PROGRESS = 1;

    /**
     * Pixels per progress unit, shared by the touch-to-progress mapping and its inverse in
     * updateThumbPosition.
     */
    public float scale;

    public boolean progressYEnabled;

    public Bitmap scaledTrackBitmap;
    public Bitmap knobBitmap;
    public Bitmap trackBitmap;
    public Bitmap ringSourceBitmap;
    public Bitmap ringTopBitmap;
    public Bitmap ringBottomBitmap;
    public Bitmap ringRightBitmap;
    public Bitmap ringDiagonalBitmap;
    public Paint paint;

    /**
     * trackRect holds the unscaled track image size; activeRect is the square, in view pixels,
     * that touches are clamped to.
     */
    public Rect trackRect, activeRect;
    public int knobRadius;
    /**
     * Gaps from the view edges to activeRect; the four strips are anchored at activeRect's corners
     * through them.
     */
    public int offsetX;
    public int offsetY;

    public int ringWidth;
    public int ringHeight;
    public int ringHalfHeight;

    public Matrix matrix;

    /**
     * Rotation in degrees applied around each strip's anchor in onDraw, recomputed together with
     * the strip bitmaps in updateRingBitmaps.
     */
    public float angleUp;
    public float angleDown;
    public float angleRight;
    public float angleDiagonal;

    public CrossSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, DEFAULT_STATE);

        // Drawable indices 0, 1 and 2 of the styleable supply the knob, track and ring images.
        TypedArray attributes = context.obtainStyledAttributes(attrs, AppUtils.crossSeekBarStyleable, DEFAULT_STATE, DEFAULT_STATE);
        knobBitmap = AppUtils.toBitmap(attributes.getDrawable(0));
        trackBitmap = AppUtils.toBitmap(attributes.getDrawable(1));
        ringSourceBitmap = AppUtils.toBitmap(attributes.getDrawable(2));
        attributes.recycle();

        if(knobBitmap==null || ringSourceBitmap==null || trackBitmap==null) {
            // throw null raises a NullPointerException, so the view cannot be built without all
            // three images.
            throw null;
        }


        // The handler runs on the main looper, so progress messages sent from onTouchEvent are
        // handled on the UI thread, where invalidate may be called.
        handler = new ProgressHandler(context.getMainLooper(), context);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        trackRect = new Rect();
        final Rect thumbRect = new Rect();
        activeRect = new Rect();
        matrix = new Matrix();

        progressYEnabled = true;

        trackRect.right = trackBitmap.getWidth();
        trackRect.bottom = trackBitmap.getHeight();

        // The knob is drawn by its top-left corner, so its centre is thumbX/thumbY plus this
        // radius.
        knobRadius = Math.min(knobBitmap.getWidth(), knobBitmap.getHeight()) / 2;
        ringWidth = ringSourceBitmap.getWidth();
        ringHeight = ringSourceBitmap.getHeight();
        ringHalfHeight = ringHeight / 2;
    }

    public void setEnableProgressX(boolean progressXEnabled) {
        //unused
    }

    /**
     * When disabled, touch moves change only progressX and progressY keeps its last value.
     */
    public void setEnableProgressY(boolean progressYEnabled) {
        this.progressYEnabled = progressYEnabled;
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Track first and knob last, so the strips lie over the track and under the knob; every
        // bitmap drawn here is created in onSizeChanged.
        canvas.drawBitmap(scaledTrackBitmap, matrix, paint);

        int w = getWidth();
        int h = getHeight();

        canvas.save();
        // Each save/rotate/restore turns one strip around its anchor corner; the strip runs right
        // from the anchor, centred vertically on it, so the rotation aims it at the knob.
        canvas.rotate(angleUp, offsetX, offsetY);
        canvas.drawBitmap(ringTopBitmap, offsetX, offsetY - ringHalfHeight, paint);
        canvas.restore();

        canvas.save();
        canvas.rotate(angleDown, offsetX, h - offsetY);
        canvas.drawBitmap(ringBottomBitmap, offsetX, h - offsetY - ringHalfHeight, paint);
        canvas.restore();

        canvas.save();
        canvas.rotate(angleRight, w - offsetX, offsetY);
        canvas.drawBitmap(ringRightBitmap, w - offsetX, offsetY - ringHalfHeight, paint);
        canvas.restore();

        canvas.save();
        canvas.rotate(angleDiagonal, w - offsetX, h - offsetY);
        canvas.drawBitmap(ringDiagonalBitmap, w - offsetX, h - offsetY - ringHalfHeight, paint);
        canvas.restore();

        canvas.save();
        canvas.drawBitmap(knobBitmap, thumbX, thumbY, paint);
        canvas.restore();

        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // This local scale fits the whole track image inside the view while keeping its aspect
        // ratio; the field this.scale set below is a different quantity.
        float scale = Math.min(width * 1f / trackRect.width(), height * 1f / trackRect.height());
        Bitmap sourceBitmap = trackBitmap;
        if(sourceBitmap==null) {
            scaledTrackBitmap = null;
        } else {
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(scale, scale);
            scaledTrackBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), scaleMatrix, false);
        }

        Point trackCenter = new Point(width / 2, height / 2);
        Point bitmapCenter = new Point(scaledTrackBitmap.getWidth() / 2, scaledTrackBitmap.getHeight() / 2);
        matrix.reset();
        // Centres the scaled track in the view; for example, a 300x300 scaled track in a 400x500
        // view is shifted by (50, 100).
        matrix.postTranslate(trackCenter.x - bitmapCenter.x, trackCenter.y - bitmapCenter.y);

        // The active square is 65% of the shorter side. Example: 400x400 with max 20 gives
        // activeWidth 260, activeRect 70..330 on both axes, scale 13 and offsetX = offsetY = 70.
        float activeWidth = Math.min(width, height) * 0.65f;
        Log.d("CrossSeekBar", "activeWidth: " + activeWidth);
        activeRect.left = (int) (trackCenter.x - activeWidth / 2);
        activeRect.right = (int) (trackCenter.x + activeWidth / 2);
        activeRect.top = (int) (trackCenter.y - activeWidth / 2);
        activeRect.bottom = (int) (trackCenter.y + activeWidth / 2);
        this.scale = activeWidth / max;
        offsetX = (width - activeRect.width()) / 2;
        offsetY = (height - activeRect.height()) / 2;

        // In that example progress (10, 10) puts the knob centre at (200, 200); Y uses max -
        // progressY because progress grows upward.
        thumbX = (int) (activeRect.left + progressX * this.scale) - knobRadius;
        thumbY = (int) (activeRect.top + (max - progressY) * this.scale) - knobRadius;

        // Rebuilds the strips after a resize so they match the new thumb position before the next
        // draw.
        updateRingBitmaps();
    }

    public void updateRingBitmaps() {
        int left = 0; // thumbX and thumbY are view-local, so the view's place in its parent does not count
        int top = 0;
        int width = getWidth();
        int height = getHeight();
        int thumbRadius = knobRadius;

        // Each strip length is the distance from one view corner to the knob centre, less the knob
        // radius and offsetX, clamped to 1..ringWidth. With centre (200, 200), radius 20 and
        // offsetX 70, the top strip is sqrt(80000) = 282, less 20 and 70, giving 192; atan2(200,
        // 200) * 180 / 3.14 gives about 45 degrees.
        int a2 = (thumbX + thumbRadius - left) * (thumbX + thumbRadius - left);//up
        int b2 = (thumbY + thumbRadius - top) * (thumbY + thumbRadius - top);
        int ringTopWidth = (int) Math.sqrt(a2 + b2) - thumbRadius - offsetX;
        if(ringTopWidth>ringWidth) {
            ringTopWidth = ringWidth;
        } else if(ringTopWidth<=1) {
            ringTopWidth = 1;
        }
        // The crop starts at the ring image's left edge, so a shorter strip shows the start of the
        // image; the lower clamp of 1 keeps the crop width positive.
        ringTopBitmap = Bitmap.createBitmap(ringSourceBitmap, 0, 0, ringTopWidth, ringHeight);
        angleUp = (float) Math.atan2(thumbY + thumbRadius, thumbX + thumbRadius) * 180 / 3.14f;

        a2 = (thumbX + thumbRadius - left) * (thumbX + thumbRadius - left);//down
        b2 = (height - thumbY - thumbRadius - top) * (height - thumbY - thumbRadius - top);
        int ringBottomWidth = (int) Math.sqrt(a2 + b2) - thumbRadius - offsetX;
        if(ringBottomWidth>ringWidth) {
            ringBottomWidth = ringWidth;
        } else if(ringBottomWidth<=1) {
            ringBottomWidth = 1;
        }
        ringBottomBitmap = Bitmap.createBitmap(ringSourceBitmap, 0, 0, ringBottomWidth, ringHeight);
        // Negated because the knob lies above the bottom-left anchor, so the strip must turn
        // counterclockwise from horizontal.
        angleDown = -(float) Math.atan2(height - thumbY - thumbRadius - top, thumbX + thumbRadius - left) * 180
                / 3.14f;

        a2 = (width - thumbX - thumbRadius - left) * (width - thumbX - thumbRadius - left);//right
        b2 = (thumbY + thumbRadius - top) * (thumbY + thumbRadius - top);
        int ringRightWidth = (int) Math.sqrt(a2 + b2) - thumbRadius - offsetX;
        if(ringRightWidth>ringWidth) {
            ringRightWidth = ringWidth;
        } else if(ringRightWidth<=1) {
            ringRightWidth = 1;
        }
        ringRightBitmap = Bitmap.createBitmap(ringSourceBitmap, 0, 0, ringRightWidth, ringHeight);
        // With swapped arguments atan2 gives 90 minus the angle below horizontal; adding 90 yields
        // 180 minus it, pointing the strip left and down from the top-right anchor.
        angleRight = (float) Math.atan2(width - thumbX - thumbRadius - left, thumbY + thumbRadius - top) * 180
                / 3.14f + 90;

        a2 = (width - thumbX - thumbRadius - left) * (width - thumbX - thumbRadius - left);//diagonal
        b2 = (height - thumbY - thumbRadius - top) * (height - thumbY - thumbRadius - top);
        int ringDiagonalWidth = (int) Math.sqrt(a2 + b2) - thumbRadius - offsetX;
        if(ringDiagonalWidth>ringWidth) {
            ringDiagonalWidth = ringWidth;
        } else if(ringDiagonalWidth<=1) {
            ringDiagonalWidth = 1;
        }
        ringDiagonalBitmap = Bitmap.createBitmap(ringSourceBitmap, 0, 0, ringDiagonalWidth, ringHeight);
        // Adding 180 points the strip from the bottom-right anchor up and to the left, toward the
        // knob.
        angleDiagonal = (float) Math.atan2(height - thumbY - thumbRadius - top, width - thumbX
                - thumbRadius - left) * 180 / 3.14f + 180;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);

                final OnCrossSeekBarChangeListener listener = this.listener;
                if(listener!=null) {
                    FaderBalanceActivity activity = ((FaderBalanceActivity.CrossSeekBarListener) listener).activity;
                    activity.deviceManager.vibrateOnTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:

                int motionX = (int) e.getX();
                // Motion is clamped to activeRect and rounded to the nearest unit: with left 70
                // and scale 13, x = 265 gives 195 / 13 + 0.5 = 15.5, so progressX is 15.
                motionX = motionX < activeRect.left ? activeRect.left : motionX;
                motionX = motionX > activeRect.right ? activeRect.right : motionX;
                this.progressX = (int) ((motionX - activeRect.left) / this.scale + 0.5);

                if(progressYEnabled) {
                    int motionY = (int) e.getY();
                    motionY = motionY < activeRect.top ? activeRect.top : motionY;
                    motionY = motionY > activeRect.bottom ? activeRect.bottom : motionY;
                    // Y is measured up from activeRect.bottom to match the progress space; with
                    // bottom 330, y = 135 also gives 15.
                    this.progressY = (int) ((activeRect.bottom - motionY) / this.scale + 0.5);
                }

                // The update is handed to the handler rather than done here; it runs after the
                // current touch event returns.
                Message msg = this.handler.obtainMessage(MSG_PROGRESS_PROGRESS);
                msg.arg1 = 1;// fromUser
                this.handler.sendMessage(msg);
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                invalidate();
                break;
        }

        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public ProgressHandler handler;
    public final class ProgressHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the context alive; once it is cleared,
         * messages are dropped.
         */
        public final WeakReference<Context> appContext;

        public ProgressHandler(Looper looper, Context context) {
            super(looper);
            this.appContext = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Context context = appContext.get();
            if(context==null) {
                return;
            }

            switch(msg.what) {
                case MSG_PROGRESS_PROGRESS:
                    final boolean fromUser = msg.arg1!=0;
                    // Thumb and strips are recomputed before invalidate, so the next draw reads
                    // the new values.
                    this.updateThumbPosition();
                    invalidate();
                    this.notifyEvent(fromUser);
                    break;
            }
        }

        private void updateThumbPosition() {
            // 프로그레스 포인트를 이동한다.
            int motionX = (int) (progressX * scale + activeRect.left);
            // Inverse of the touch mapping: progress (15, 15) with scale 13, left and top 70 and
            // max 20 gives centre (265, 135).
            int motionY = (int) (scale * (max - progressY) + activeRect.top);
            thumbX = motionX - knobRadius;
            thumbY = motionY - knobRadius;
            updateRingBitmaps();
        }

        private void notifyEvent(final boolean fromUser) {
            int valX = progressX;
            int valY = progressY;
            final OnCrossSeekBarChangeListener listener = CrossSeekBar.this.listener;
            if(listener!=null) {
                final FaderBalanceActivity activity = ((FaderBalanceActivity.CrossSeekBarListener) listener).activity;

                // Only user-driven messages change the settings; the bars below are refreshed
                // either way.
                if(fromUser) {
                    // Progress is shifted by the range into a signed value: with range 10,
                    // progressX 15 gives balance 5 and progressX 0 gives -10.
                    byte balance = (byte) (valX - Math.abs(-activity.viewState.dspSettings.faderBalance.range));
                    byte fader = (byte) (valY - Math.abs(-activity.viewState.dspSettings.faderBalance.range));

                    final DspSettings.FaderBalance fb = activity.viewState.dspSettings.faderBalance;
                    if(fb.balance!=balance || fb.fader!=fader) {// Do not send command for a fader balance that hasn't changed.
                        activity.deviceManager.vibrateOnTouch();
                        final DspSettings.FaderBalance current = activity.viewState.dspSettings.faderBalance;
                        current.balance = balance;
                        current.fader = fader;

                        // At most one delayed message 3 is queued at a time, so a burst of moves
                        // schedules a single message, sent 100 ms after the first change.
                        if(!activity.commandHandler.hasMessages(3)) {
                            activity.commandHandler.sendEmptyMessageDelayed(3, 100L);
                        }
                    }
                }


                // 밸런스 설정값을 표시한다.
                activity.updateBalanceBar();
                activity.updateFaderBar();

            }
        }
    }

}
