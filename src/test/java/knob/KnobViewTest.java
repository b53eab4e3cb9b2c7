package knob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.prology.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KnobViewTest {

    /** Drags a finger round the centre of a 200 px knob from one angle (counterclockwise from the right) to another. */
    private static void drag(KnobView knob, int fromDeg, int toDeg) {
        int step = toDeg > fromDeg ? 5 : -5;
        for (int deg = fromDeg; ; deg = step > 0 ? Math.min(deg + step, toDeg) : Math.max(deg + step, toDeg)) {
            double a = Math.toRadians(deg);
            float x = (float) (100 + 80 * Math.cos(a));
            float y = (float) (100 - 80 * Math.sin(a));
            knob.onTouchEvent(MotionEvent.obtain(0, 0, deg == fromDeg ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (deg == toDeg) break;
        }
        knob.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void dragAngleMapsToProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.knob_rotary);
        KnobView knob = activity.findViewById(R.id.kv_seek);
        knob.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        knob.layout(0, 0, 200, 200);
        // a maximum above one turn: half of 1000 turns the dial half way, 135 of its 270 degrees
        knob.setMaxProgress(1000);
        knob.setProgress(500);
        assertEquals(knob.startAngle + knob.minAngle + 135, knob.currentAngle);
        knob.setProgress(0);
        knob.setMaxProgress(100);
        List<Integer> progress = new ArrayList<>();
        knob.setOnKnobListener(new KnobView.KnobListener() {
            public void onProgressChanged(KnobView view, int p, boolean fromUser) {
                assertTrue(fromUser);
                progress.add(p);
            }
            public void onTrackingStarted() { }
            public void onTrackingStopped() { }
        });

        // The layout's knob sweeps 270 degrees (-135 to 135) for 0..100; turning clockwise by
        // 135 degrees from the empty end is half way.
        drag(knob, 90, -45);
        assertEquals(50, (int) progress.get(progress.size() - 1));

        // A further 81 degrees clockwise: 216 of 270 is 80.
        drag(knob, 0, -81);
        assertEquals(80, (int) progress.get(progress.size() - 1));

        // On to the full end, 100; turning further is refused and reports nothing.
        drag(knob, 0, -54);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        int reports = progress.size();
        drag(knob, 0, -30);
        assertEquals(reports, progress.size());

        // with a maximum of 1000, 27 degrees back from the full end is 900
        knob.setMaxProgress(1000);
        drag(knob, 0, 27);
        assertEquals(900, (int) progress.get(progress.size() - 1));
    }
}
