/*
 * Image button that flashes while setFlash(true) is in effect. A Timer runs a FlashTask built with
 * this button at once and then every 500 ms. The alpha from before the flash is restored when
 * flashing stops or the view is detached.
 */
package com.sp.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Timer;

import task.FlashTask;

public class FlashImageButton extends ZoomImageButton {
    public int savedAlpha;

    public boolean flashing;

    public Timer flashTimer;

    public FlashTask flashTask;

    public FlashImageButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        savedAlpha = getImageAlpha();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (flashTask != null) {
            flashTask.cancel();
            flashTask = null;
        }
        if (flashTimer != null) {
            flashTimer.cancel();
            flashTimer.purge();
            flashTimer = null;
        }
        // The flash is over, so a later setFlash(true) starts it again from the saved alpha.
        flashing = false;
        setImageAlpha(savedAlpha);
        System.gc();
    }

    public void setFlash(boolean flash) {
        // Repeated calls with the same value do nothing, so a second setFlash(true) never starts a
        // second timer.
        if (flashing == flash) return;
        flashing = flash;

        if (flashing) {
            // Saved at each start so that this alpha is the one restored later.
            savedAlpha = getImageAlpha();

            flashTimer = new Timer();
            flashTask = new FlashTask(this);

            flashTimer.schedule(flashTask, 0, 500);
        } else {
            setImageAlpha(savedAlpha);
            if (flashTask != null) {
                flashTask.cancel();
                flashTask = null;
            }
            if (flashTimer != null) {
                flashTimer.cancel();
                flashTimer.purge();
                flashTimer = null;
            }
        }
    }
}
