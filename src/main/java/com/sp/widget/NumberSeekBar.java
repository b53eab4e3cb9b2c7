/*
 * Seek bar that keeps a separate TextView, valueLabel, centered above its thumb. Its SeekForwarder
 * is the listener registered with the framework, both from the constructor and from
 * setOnSeekBarChangeListener. The forwarder passes events on to the caller's listener and
 * repositions the label on each progress change. onSizeChanged finds where the track starts in the
 * parent and has LabelHandler reposition the label on the main looper.
 */
package com.sp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import util.AppUtils;

import java.lang.ref.WeakReference;

import androidx.appcompat.widget.AppCompatSeekBar;

public class NumberSeekBar extends AppCompatSeekBar {

    /**
     * Set by the caller; while it is null, label updates and setText do nothing.
     */
    public TextView valueLabel;

    /**
     * x of the track's left edge in parent coordinates, added to the label position.
     */
    public float thumbOffset;

    public OnSeekBarChangeListener listener;

    public final SeekForwarder progressListener;

    public Rect trackBounds;

    /**
     * Half the thumb width in pixels, taken from the thumb drawable as a bitmap at construction.
     */
    public int thumbHalfWidth;

    public LabelHandler labelHandler;

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        progressListener = new SeekForwarder();
        // installed here too, so the label follows the thumb even when no caller sets a listener
        super.setOnSeekBarChangeListener(progressListener);

        labelHandler = new LabelHandler(context.getMainLooper(), context, this);

        Bitmap thumbBitmap = AppUtils.toBitmap(getThumb());
        trackBounds = getProgressDrawable().getBounds();
        thumbHalfWidth = (int) (thumbBitmap.getWidth() / 2);
    }

    // Centers the value label above the thumb.
    public static void updateLabelPosition(NumberSeekBar cv, SeekBar seekbar) {
        TextView labelTxt = cv.valueLabel;

        if (labelTxt == null) return;

        float textCenter = labelTxt.getPaint().measureText(labelTxt.getText().toString());
        // Take a 200 px track at progress 50 of 100, a thumbHalfWidth of 10 and 40 px of text. The
        // center is 110 and the labelTxt's left edge 90, then thumbOffset is added. A max of 0 gives
        // a non-finite x.
        float thumbCenter = (float) cv.trackBounds.width() * seekbar.getProgress() / seekbar.getMax();

        thumbCenter += cv.thumbHalfWidth;

        textCenter = thumbCenter - (textCenter / 2f);

        labelTxt.setX(cv.thumbOffset + textCenter);
    }

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int trackWidth = trackBounds.width();

		// Example: a 300 px wide view with a 200 px track gives 50, and getX() then turns this
		// into a parent coordinate.
		thumbOffset = (w - trackWidth) / 2f;

		thumbOffset = getX() + thumbOffset;

		// LabelHandler handles message 1 by moving the label and redrawing.
		labelHandler.sendEmptyMessage(1);
	}

    public void setText(CharSequence seq) {
        if (valueLabel == null) return;
        valueLabel.setText(seq);
    }

    /**
     * The forwarder stays registered and the new listener only receives forwarded calls, so label
     * updates go on; passing null stops the forwarding.
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(progressListener);
        this.listener = listener;
    }


    public final class LabelHandler extends Handler {
        public final WeakReference<Context> contextRef;

        public final SeekBar control;

        public LabelHandler(Looper looper, Context activity, SeekBar control) {
            super(looper);
            contextRef = new WeakReference<Context>(activity);
            this.control = control;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Once the context has been collected, the message is ignored.
            if (contextRef.get() == null) return;
            NumberSeekBar cv = NumberSeekBar.this;
            switch (msg.what) {
                case 1: {
                    updateLabelPosition(cv, control);
                    cv.invalidate();
                    break;
                }
            }
        }
    }

    private final class SeekForwarder implements OnSeekBarChangeListener {

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            if (listener == null) return;

            listener.onStartTrackingTouch(seekBar);
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            if (listener == null) return;

            listener.onStopTrackingTouch(seekBar);
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (listener != null) listener.onProgressChanged(seekBar, progress, fromUser);
            // Runs after the caller's listener, so a label text set there is measured and
            // centered.
            updateLabelPosition(NumberSeekBar.this, seekBar);
        }
    }
}
