/*
 * Checks that WheelView reports a selection set in code as not from the user, and a finished drag
 * as a user choice. The test fills the wheel with five items in a fresh activity and idles the
 * main looper before reading itemHeight. It then feeds one down, two moves and one up event a
 * second apart, and idles one more second before reading the last listener call and
 * selectedPosition.
 */
package com.sp.widget.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void dragReportsThePickedItemAsUserChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity, null);
        List<Object[]> picks = new ArrayList<>();
        wheel.setOnSelectedListener((WheelView.OnItemSelectedListener) (view, position, user) -> picks.add(new Object[]{position, user}));
        wheel.setDataItems(new ArrayList<>(Arrays.asList("0.5", "1.0", "2.0", "4.0", "8.0")));
        activity.setContentView(wheel);
        shadowOf(Looper.getMainLooper()).idle();

        wheel.setSelectedItemPosition(1);
        // The first listener call comes from setSelectedItemPosition itself, with user set to
        // false.
        assertEquals(1, picks.get(0)[0]);
        assertEquals(false, picks.get(0)[1]);

        // Drag up by two rows and a bit, slowly, so it settles on item 3.
        int row = wheel.itemHeight;
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, 300 - row, 0));
        // The drag starts at item 1 and moves two and a quarter rows, so item 3 is the nearest
        // row.
        wheel.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_MOVE, 10, 300 - 2 * row - row / 4, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 300 - 2 * row - row / 4, 0));
        // Running one second of queued main-looper work lets the wheel come to rest before the
        // picks are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Object[] last = picks.get(picks.size() - 1);
        assertEquals(3, last[0]);
        assertEquals(true, last[1]);
        assertEquals(3, wheel.selectedPosition);
    }
}
