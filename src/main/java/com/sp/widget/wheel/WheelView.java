package com.sp.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the items stand in a column with the selected one in the middle between two
 * lines. Dragging or flinging turns the wheel; when it comes to rest on an item the listener
 * hears that position with user = true. setSelectedItemPosition moves it from code and reports
 * with user = false.
 */
public class WheelView extends View {

    /**
     * Hears the item the wheel rests on; user is false when the position was set from code.
     */
    public interface OnSelectedListener {
        void onSelected(WheelView view, int position, boolean user);
    }

    /** The same listener under the name the dimmer time screen uses. */
    public interface OnItemSelectedListener extends OnSelectedListener {
    }

    /** The same listener for callers that implement onWheelChanged. */
    public interface OnWheelChangeListener extends OnSelectedListener {
        void onWheelChanged(WheelView view, int position, boolean user);

        @Override
        default void onSelected(WheelView view, int position, boolean user) {
            onWheelChanged(view, position, user);
        }
    }

    /** Items shown at once: the selected one and two on each side. */
    public static final int VISIBLE_ITEMS = 5;

    public List<String> dataItems = new ArrayList<>();
    public OnSelectedListener listener;
    public int selectedPosition;

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Scroller scroller;
    public VelocityTracker velocityTracker;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;

    public int itemHeight;
    /** How far the wheel is turned, in pixels: item i is in the middle at i * itemHeight. */
    public int scrollOffset;
    public float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
        itemHeight = (int) (textSize * 2);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void setDataItems(List<String> items) {
        dataItems = items != null ? items : new ArrayList<>();
        selectedPosition = clamp(selectedPosition);
        scroller.forceFinished(true);
        scrollOffset = selectedPosition * itemHeight;
        invalidate();
    }

    public List<String> getDataItems() {
        return dataItems;
    }

    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        selectedPosition = clamp(position);
        scrollOffset = selectedPosition * itemHeight;
        invalidate();
        if (listener != null) listener.onSelected(this, selectedPosition, false);
    }

    public final int clamp(int position) {
        return Math.max(0, Math.min(position, dataItems.size() - 1));
    }

    public final int maxOffset() {
        return Math.max(0, dataItems.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The items fill the height: VISIBLE_ITEMS rows.
        itemHeight = Math.max(1, (h - getPaddingTop() - getPaddingBottom()) / VISIBLE_ITEMS);
        scrollOffset = selectedPosition * itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), centerY - half, getWidth() - getPaddingRight(), centerY - half, linePaint);
        canvas.drawLine(getPaddingLeft(), centerY + half, getWidth() - getPaddingRight(), centerY + half, linePaint);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        int first = Math.max(0, scrollOffset / itemHeight - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(dataItems.size() - 1, scrollOffset / itemHeight + VISIBLE_ITEMS / 2 + 1);
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - scrollOffset;
            // Items fade and shrink with their distance from the middle.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f)));
            textPaint.setColor(distance < 0.5f / (VISIBLE_ITEMS / 2f) ? Color.WHITE : Color.LTGRAY);
            textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            canvas.save();
            float scale = 1f - 0.25f * distance;
            canvas.scale(scale, scale, centerX, y);
            canvas.drawText(dataItems.get(i), centerX, y + baseline, textPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || dataItems.isEmpty()) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                scroller.forceFinished(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up turns the wheel toward the later items.
                scrollOffset = Math.max(0, Math.min(maxOffset(), scrollOffset + (int) (lastY - event.getY())));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
                    // The fling ends on the item nearest to where it would stop.
                    int end = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                    scroller.setFinalY(Math.max(0, Math.min(maxOffset(), end)));
                } else {
                    startSnap();
                }
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                postOnAnimation(turnStep);
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public final void startSnap() {
        int target = clamp(Math.round(scrollOffset / (float) itemHeight)) * itemHeight;
        scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 200);
    }

    /** Moves the wheel one frame on; once it rests, the item in the middle is the pick. */
    public final Runnable turnStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollOffset = scroller.getCurrY();
                invalidate();
                postOnAnimation(this);
                return;
            }
            if (scrollOffset % itemHeight != 0) {
                startSnap();
                postOnAnimation(this);
                return;
            }
            selectedPosition = clamp(scrollOffset / itemHeight);
            if (listener != null) listener.onSelected(WheelView.this, selectedPosition, true);
        }
    };
}
