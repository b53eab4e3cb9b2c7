/*
 * Holds a PressImageButton by touch and counts its press and release callbacks, which repeat from
 * a timer on another thread, so real sleeps and a main-looper idle come before each count. A
 * FlashImageButton is attached, detached and attached again, and after the second setFlash(true)
 * its flash timer exists.
 */
package com.sp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PressImageButtonTest {

    @Test
    public void holdingRepeatsUntilReleaseAndReleaseIsReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PressImageButton button = new PressImageButton(activity, null);
        button.setOnClickListener(v -> { });
        int[] holds = {0};
        int[] releases = {0};
        button.setOnPressListener(b -> holds[0]++);
        button.setOnReleaseListener(v -> releases[0]++);

        long t = SystemClock.uptimeMillis();
        button.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The timer runs on its own thread: first tick after 1 s, then every 200 ms.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        // With a tick at 1000 ms and then every 200 ms, 2 s of holding allows up to six; the check
        // asks only for two.
        int held = holds[0];
        assertTrue("repeats while held: " + held, held >= 2);

        // ACTION_CANCEL counts as the release: the release listener runs once, and the timer
        // stops.
        button.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        // Another 500 ms would give at least two more ticks if the timer were still running.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no repeat after release", held, holds[0]);
        assertEquals(1, releases[0]);
    }

    @Test
    public void flashingStartsAgainAfterTheButtonLeftTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlashImageButton button = new FlashImageButton(activity, null);
        activity.setContentView(button);
        button.setFlash(true);
        // Replacing the content view takes the button out of the window before it is attached
        // again.
        activity.setContentView(new View(activity));
        activity.setContentView(button);
        button.setFlash(true);
        assertNotNull(button.flashTimer);
        button.setFlash(false);
    }
}
