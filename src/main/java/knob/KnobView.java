/*
 * A rotary knob view that draws a fixed outer bitmap and an inner bitmap rotated about the view
 * center, and turns finger drags into a progress value. The constructor reads bitmaps and angle
 * limits from styled attributes; onSizeChanged must run before drawing or touch handling, because
 * it sets the center and both drawing rectangles. Dragging and setProgress both update
 * currentAngle, notify the listener, then post message 1 to the main-thread handler, which copies
 * currentAngle into drawAngle normalized to 0..359 and redraws.
 */
package knob;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.AppUtils;

import java.lang.ref.WeakReference;

public abstract class KnobView extends View {
    public Bitmap insideBackground;
    public RectF insideRect;
    public Bitmap outsideBackground;
    public RectF outsideRect;
    public Paint paint;

    public KnobHandler handler;

    public float centerX;
    public float centerY;

    /**
     * inside background width / outside background width
     */
    public float scale;

    /**
     * min(view width, view height) / 2
     */
    public float radius;

    /**
     * radius * scale
     */
    public float scaledRadius;

    public int viewWidth;
    public int viewHeight;

    public int lastAngle;
    public int sweepAngle;

    public int currentAngle;
    public int drawAngle;

    public int maxProgress;
    public int maxAngle;
    public int minAngle;
    public int startAngle;
    public boolean clockwise;

    public KnobListener listener;

    public interface KnobListener {
        void onProgressChanged(KnobView view, int progress, boolean fromUser);

        void onTrackingStarted();

        void onTrackingStopped();
    }

    public void notifyProgressChanged(int progress, boolean fromUser) {
        if (listener != null)
            listener.onProgressChanged(this, progress, fromUser);
    }

    public KnobView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KnobView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        // Indices 0 to 6 are positions in AppUtils.knobViewStyleable; the defaults give a
        // clockwise knob with a full 0..360 sweep and 100 steps.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppUtils.knobViewStyleable, 0, 0);
        maxProgress = ta.getInteger(3, 100);
        insideBackground = AppUtils.toBitmap(ta.getDrawable(1));
        outsideBackground = AppUtils.toBitmap(ta.getDrawable(5));
        maxAngle = ta.getInteger(2, 360);
        minAngle = ta.getInteger(4, 0);
        startAngle = ta.getInteger(6, 0);
        clockwise = ta.getBoolean(0, true);
        ta.recycle();

        if (insideBackground == null)
            throw new NullPointerException("knob view inside background cant be null");
        if (outsideBackground == null)
            throw new NullPointerException("knob view outside background cant be null");
        if (maxAngle < minAngle)
            throw new IllegalArgumentException("knob view min angle is bigger than max angle");
        // Both ends of the range, offset by startAngle, must stay within one turn either way, that
        // is -360..360.
        if (startAngle + maxAngle < -360 || startAngle + maxAngle > 360)
            throw new IllegalArgumentException("knob view start angle is too big");
        if (startAngle + minAngle < -360 || startAngle + minAngle > 360)
            throw new IllegalArgumentException("knob view end angle is too big");

        handler = new KnobHandler(context.getMainLooper(), context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        insideRect = new RectF();
        outsideRect = new RectF();

        // An inside bitmap 150 wide and an outside one 300 wide give 0.5, so the inner disc is
        // drawn at half the outer radius.
        scale = ((float) insideBackground.getWidth() / (float) outsideBackground.getWidth());
        sweepAngle = maxAngle - minAngle;
        // The knob starts at the low end of its range whatever the direction.
        drawAngle = currentAngle = startAngle + minAngle;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(outsideBackground, null, outsideRect, paint);

        // inside background is rotated by the current angle
        canvas.save();
        canvas.rotate(drawAngle, centerX, centerY);
        canvas.drawBitmap(insideBackground, null, insideRect, paint);
        canvas.restore();

        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        centerX = viewWidth / 2f;
        centerY = viewHeight / 2f;

        // The smaller side sets the radius so both square rectangles fit; a 200 by 300 view gives
        // radius 100.
        radius = Math.min(viewWidth, viewHeight) / 2f;
        scaledRadius = radius * scale;

        insideRect.set(
                centerX - scaledRadius, centerY - scaledRadius,
                centerX + scaledRadius, centerY + scaledRadius);
        outsideRect.set(
                centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int angle, trueAngle;
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops an enclosing container from taking over the gesture while the knob is
                // turned.
                getParent().requestDisallowInterceptTouchEvent(true);

                // Stores the starting touch angle so the first move yields a delta relative to it.
                lastAngle = computeTouchAngle(x, y);
                if (listener != null)
                    listener.onTrackingStarted();
                break;

            case MotionEvent.ACTION_MOVE:
                int newAngle = computeTouchAngle(x, y);

                int diffAngle;
                // With lastAngle 350 and newAngle 10, the delta is 10 - 350 + 360 = 20 instead of
                // -340; the 90 and 270 bounds assume a move between events stays under a quarter
                // turn.
                if (newAngle < 90 && lastAngle > 270)
                    // wrapped from 360 to 0
                    diffAngle = newAngle - lastAngle + 360;
                else if (newAngle > 270 && lastAngle < 90)
                    // wrapped from 0 to 360
                    diffAngle = newAngle - lastAngle - 360;
                else
                    diffAngle = newAngle - lastAngle;

                lastAngle = newAngle;
                // Touch angles grow counterclockwise while canvas rotation grows clockwise, so the
                // delta is subtracted: a clockwise drag gives a negative delta and raises
                // currentAngle.
                angle = currentAngle - diffAngle;

                // limit angle
                if (sweepAngle < 360)
                    if (angle < startAngle + minAngle || angle > startAngle + maxAngle)
                        return true;

                // Keeps a full-turn knob within -359..359.
                currentAngle = angle % 360;
                // Clockwise knobs measure from the low end of the range, counterclockwise ones
                // from the high end.
                trueAngle = clockwise
                        ? currentAngle - (startAngle + minAngle)
                        : (startAngle + maxAngle) - currentAngle;
                // maxProgress 100, sweep 270 and trueAngle 135 give progress 50. The angle is taken
                // within one turn, so a full-turn knob past its start reads from 0 again.
                notifyProgressChanged(Math.round((float) maxProgress * (trueAngle % 360) / sweepAngle), true);

                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
                break;

            case MotionEvent.ACTION_UP:
                // Reporting the release as a click keeps accessibility services informed.
                performClick();
                if (listener != null)
                    listener.onTrackingStopped();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (listener != null)
                    listener.onTrackingStopped();
                break;
        }
        return true;
    }

    @Override
    public final boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // A disabled knob draws both bitmaps at alpha 0x66 out of 0xFF.
        if (enabled)
            paint.setAlpha(0xFF);
        else
            paint.setAlpha(0x66);

        invalidate();
    }

    /**
     * Returns the touch direction from the center in whole degrees, counterclockwise from the
     * positive x axis with y flipped to point up. asin gives -90..90 and the quadrant fixes the
     * rest: a touch straight left is quadrant 2, 180 - 0 = 180; straight down is quadrant 4, 360 -
     * 90 = 270. A touch exactly at the center makes the ratio NaN, which Math.round turns into 0.
     */
    public final int computeTouchAngle(double x, double y) {
        int quad = 1;
        double dx = x - centerX;
        double dy = viewHeight - y - centerY;
        double angle = Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI;

        if (dx >= 0) {
            // top-right quad
            if (dy >= 0)  quad = 1;
                // bottom-right quad
            else quad = 4;
        } else {
            // top-left quad
            if (dy >= 0) quad = 2;
                // bottom-left quad
            else quad = 3;
        }

        switch (quad) {
            case 2:
            case 3:
                angle = 180 - angle;
                break;
            case 4:
                angle = 360 + angle;
                break;
        }
        return (int) Math.round(angle);
    }

    /**
     * Neither setter recomputes scale or invalidates; the new bitmap appears on the next draw.
     */
    public void setInsideBackground(Bitmap bitmap) {
        insideBackground = bitmap;
    }

    public void setOutsideBackground(Bitmap bitmap) {
        outsideBackground = bitmap;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setOnKnobListener(KnobListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only later conversions; currentAngle stays where it is.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {

        // With sweep 270 and maxProgress 100, progress 50 gives 135 degrees; a maxProgress of 0 or
        // less maps every progress to angle 0 instead of dividing by zero.
        int newAngle = maxProgress > 0
                ? Math.round((float) sweepAngle * progress / (float) maxProgress)
                : 0;

        // dont bother notifying if has no changes
        if (clockwise
                ? startAngle + minAngle + newAngle == currentAngle
                : startAngle + maxAngle - newAngle == currentAngle)
            return;

        currentAngle = clockwise
                ? startAngle + minAngle + newAngle // left to right
                : startAngle + maxAngle - newAngle; // right to left
        notifyProgressChanged(progress, false);
        // Redrawing goes through the handler, where drawAngle is recomputed.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the main looper so invalidate happens on the UI thread; it keeps the context weakly
     * and does nothing once that context has been collected.
     */
    public final class KnobHandler extends Handler {
        public final WeakReference<Context> contextRef;

        public KnobHandler(Looper looper, Context context) {
            super(looper);
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = contextRef.get();
            if (context == null)
                return;

            switch (msg.what) {
                case 1:
                    // Adding 360 first maps -359..359 into 0..359, so -90 becomes 270.
                    drawAngle = ((currentAngle + 360) % 360);
                    invalidate();
                    break;
            }
        }
    }
}
