package eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;

import com.sp.widget.EQSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import state.DeviceState;
import state.DspSettings;

@RunWith(RobolectricTestRunner.class)
public class EqHelperTest {

    private static void set(DspSettings.Crossover.FilterSet set, int band, Integer... choices) {
        set.values.get(band).addAll(Arrays.asList(choices));
        set.positions[band] = 0;
    }

    /** Level of the curve at f, read between its two neighbouring points on the log axis. */
    private static double at(Point[] curve, double f) {
        for (int i = 1; i < curve.length; i++) {
            if (curve[i].x >= f) {
                double t = Math.log(f / curve[i - 1].x) / Math.log((double) curve[i].x / curve[i - 1].x);
                return curve[i - 1].y + t * (curve[i].y - curve[i - 1].y);
            }
        }
        throw new AssertionError("no point above " + f);
    }

    @Test
    public void bandPassCurveHasTheFilterShape() {
        DeviceState.getInstance().dspSettings.crossover.curve.curve = (byte) EqHelper.BUTTERWORTH;
        DspSettings.Crossover.FilterSet front = new DspSettings.Crossover.FilterSet();
        set(front, EqHelper.HPF_FREQUENCY, 80);
        set(front, EqHelper.HPF_SLOPE, 24);
        set(front, EqHelper.LPF_FREQUENCY, 5000);
        set(front, EqHelper.LPF_SLOPE, 12);
        set(front, EqHelper.GAIN, 0);

        Point[][] curves = new EqHelper().buildCurve(front);
        assertEquals(1, curves.length);
        Point[] c = curves[0];
        // Flat in the pass band, -3 dB at both Butterworth cut-offs, 24 dB down an octave under
        // the 4th-order high-pass, 12 dB down an octave over the 2nd-order low-pass.
        assertEquals(0, at(c, 1000), 0.6);
        assertEquals(-3, at(c, 80), 1.0);
        assertEquals(-3, at(c, 5000), 1.0);
        assertEquals(-12.3, at(c, 10000), 1.0);
        // The curve starts and ends on the chart's floor: 40 Hz (24 dB down) and near 20 kHz.
        assertEquals(EqHelper.FLOOR_DB, c[0].y);
        assertEquals(40, c[0].x, 1);
        assertEquals(EqHelper.FLOOR_DB, c[c.length - 1].y);
        assertEquals(19900, c[c.length - 1].x, 200);

        // Linkwitz-Riley: -6 dB at the cut-off.
        assertEquals(-6.02, EqHelper.filterDb(true, 80, 24, EqHelper.LINKWITZ_RILEY, 80), 0.01);
        // "Through" is no filter, and an empty set draws nothing.
        assertEquals(0, EqHelper.filterDb(false, 0, 24, EqHelper.BUTTERWORTH, 20000), 0);
        assertNull(new EqHelper().buildCurve(new DspSettings.Crossover.FilterSet()));
    }

    @Test
    public void chartThreadDrawsNewCurvesAndEndsWithTheSurface() throws InterruptedException {
        EQSurfaceView view = new EQSurfaceView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        Supplier<List<Thread>> renderThreads = () -> Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals(EQSurfaceView.class.getName())))
                .map(Map.Entry::getKey).collect(Collectors.toList());
        int before = renderThreads.get().size();
        view.surfaceCreated(view.getHolder());
        // the first frame is drawn; new curves then wake the thread
        for (int i = 0; i < 100 && renderThreads.get().stream().noneMatch(t -> t.getState() == Thread.State.WAITING); i++) Thread.sleep(20);
        new EqHelper().draw(view, new Point[][]{{new Point(100, -6), new Point(1000, 0)}}, null);
        for (int i = 0; i < 100 && view.curvePoints == null; i++) Thread.sleep(20);
        assertEquals(1, view.curvePoints.length);
        // a destroyed surface ends the thread
        view.surfaceDestroyed(view.getHolder());
        for (int i = 0; i < 100 && renderThreads.get().size() > before; i++) Thread.sleep(20);
        assertEquals(before, renderThreads.get().size());
    }

    @Test
    public void hpfMayNotReachTheLpf() {
        DspSettings.Crossover.FilterSet set = new DspSettings.Crossover.FilterSet();
        set(set, EqHelper.HPF_FREQUENCY, 1000, 2000);
        set(set, EqHelper.LPF_FREQUENCY, 2000);
        EqHelper helper = new EqHelper();
        assertTrue(!helper.canAdjust(set, EqHelper.HPF_FREQUENCY, 1));
        set.values.get(EqHelper.LPF_FREQUENCY).add(0, 0);
        assertTrue(helper.canAdjust(set, EqHelper.HPF_FREQUENCY, 1));
    }
}
