package eq;

import android.graphics.Point;

import com.sp.widget.EQSurfaceView;

import java.util.ArrayList;
import java.util.List;

import state.DeviceState;
import state.DspSettings;

/**
 * Crossover chart helper: turns a channel's filter set into level-over-frequency curves for
 * EQSurfaceView (x in Hz, y in dB), and holds the channel colours and the mute-mask rule.
 * <p>
 * Band order of a filter set, as on the crossover screen: 0 tweeter frequency, 1 tweeter slope,
 * 2 tweeter gain left, 3 tweeter gain right, 4 HPF frequency, 5 HPF slope, 6 HPF gain, 7 LPF
 * frequency, 8 LPF slope, 9 LPF gain, 10 gain, 11 phase. A frequency of 0 means "through" (no
 * filter); slopes are in dB per octave.
 */
public class EqHelper {
    public static final int TWEETER_FREQUENCY = 0, TWEETER_SLOPE = 1, TWEETER_GAIN_LEFT = 2, TWEETER_GAIN_RIGHT = 3;
    public static final int HPF_FREQUENCY = 4, HPF_SLOPE = 5, HPF_GAIN = 6;
    public static final int LPF_FREQUENCY = 7, LPF_SLOPE = 8, LPF_GAIN = 9, GAIN = 10;

    /** Filter types the head unit's crossover curve setting selects. */
    public static final int BUTTERWORTH = 0, LINKWITZ_RILEY = 1;

    /** The chart's lowest line (its default labels run from -24 to 0 dB); curves end there. */
    public static final int FLOOR_DB = -24;
    /** The chart's frequency axis. */
    public static final int MIN_HZ = 10, MAX_HZ = 24000;
    /** Points per curve between the ends. */
    public static final int STEPS = 64;

    public int frontColor = 0xFF00E5FF;
    public int rearColor = 0xFFFFC400;
    public int subwooferColor = 0xFFFF4081;
    public int auxColor = 0xFF76FF03;
    public int frontInactiveColor = 0x6600E5FF;
    public int rearInactiveColor = 0x66FFC400;
    public int subwooferInactiveColor = 0x66FF4081;
    public int auxInactiveColor = 0x6676FF03;

    /**
     * In the three-way modes (1 MTW, 2 TMW) and the eight-channel mode (4) the channels are the
     * parts of one speaker set, so the chart shows them all together.
     */
    public boolean isCombined() {
        int mode = DeviceState.getInstance().dspSettings.crossover.mode;
        return mode == 1 || mode == 2 || mode == 4;
    }

    /** Curve colour of channel 0 front, 1 rear, 2 subwoofer, 3 aux. */
    public int bandColor(int channel) {
        switch (channel) {
            case 0: return frontColor;
            case 1: return rearColor;
            case 2: return subwooferColor;
            default: return auxColor;
        }
    }

    /** Mute bit of channel index: 0 is bit 1, 1 is bit 2, 2 is bit 4. */
    public boolean isMuted(byte mask, int index) {
        return (mask & (1 << index)) != 0;
    }

    /**
     * A step of the HPF or LPF frequency is refused when it would put the HPF at or above the LPF
     * (both set, not "through"): the pass band would vanish.
     */
    public boolean canAdjust(DspSettings.Crossover.FilterSet set, int band, int delta) {
        List<Integer> list = set.values.get(band);
        int position = set.positions[band] + delta;
        if (position < 0 || position >= list.size()) return false;
        int value = list.get(position);
        if (band == HPF_FREQUENCY) {
            int lpf = value(set, LPF_FREQUENCY);
            return value == 0 || lpf == 0 || value < lpf;
        }
        if (band == LPF_FREQUENCY) {
            int hpf = value(set, HPF_FREQUENCY);
            return value == 0 || hpf == 0 || value > hpf;
        }
        return true;
    }

    /**
     * The curves of one channel: its main output (HPF and LPF in series, at the channel gain plus
     * the HPF and LPF gains) and, where the channel has a tweeter, the left and right tweeter
     * outputs (tweeter high-pass at the channel gain plus each tweeter gain). Null when the
     * channel has no filter bands.
     */
    public Point[][] buildCurve(DspSettings.Crossover.FilterSet set) {
        if (set == null) return null;
        int type = DeviceState.getInstance().dspSettings.crossover.curve.curve;
        int gain = value(set, GAIN);
        List<Point[]> curves = new ArrayList<>();
        if (has(set, HPF_FREQUENCY) || has(set, LPF_FREQUENCY)) {
            curves.add(curve(value(set, HPF_FREQUENCY), value(set, HPF_SLOPE),
                    value(set, LPF_FREQUENCY), value(set, LPF_SLOPE),
                    gain + value(set, HPF_GAIN) + value(set, LPF_GAIN), type));
        }
        if (has(set, TWEETER_FREQUENCY)) {
            int frequency = value(set, TWEETER_FREQUENCY);
            int slope = value(set, TWEETER_SLOPE);
            curves.add(curve(frequency, slope, 0, 0, gain + value(set, TWEETER_GAIN_LEFT), type));
            if (has(set, TWEETER_GAIN_RIGHT))
                curves.add(curve(frequency, slope, 0, 0, gain + value(set, TWEETER_GAIN_RIGHT), type));
        }
        curves.removeIf(c -> c == null);
        return curves.isEmpty() ? null : curves.toArray(new Point[0][]);
    }

    /** Hands the curves to the chart and wakes its render thread for a new frame. */
    public void draw(EQSurfaceView view, Point[][] curves, int[] colors) {
        view.setCurve(curves);
        view.setCurveColor(colors);
        synchronized (view.lock) {
            view.dirty = true;
            view.lock.notifyAll();
        }
    }

    public static boolean has(DspSettings.Crossover.FilterSet set, int band) {
        return band < set.values.size() && !set.values.get(band).isEmpty();
    }

    /** The selected value of a band, 0 when the band is absent. */
    public static int value(DspSettings.Crossover.FilterSet set, int band) {
        if (!has(set, band)) return 0;
        List<Integer> list = set.values.get(band);
        int position = set.positions[band];
        return position >= 0 && position < list.size() ? list.get(position) : 0;
    }

    /**
     * Level in dB at frequency f of a high-pass (or low-pass) filter with the given cut-off and
     * slope. Butterworth of order n = slope / 6: -10 log10(1 + (f/fc)^2n) for the low-pass.
     * Linkwitz-Riley (two Butterworth of half the order in series; even orders only, else
     * Butterworth): -20 log10(1 + (f/fc)^n), -6 dB at the cut-off. A cut-off or slope of 0 is no
     * filter.
     */
    public static double filterDb(boolean highPass, int cutoffHz, int slopeDbPerOctave, int type, double f) {
        if (cutoffHz <= 0 || slopeDbPerOctave <= 0) return 0;
        int order = Math.max(1, Math.round(slopeDbPerOctave / 6f));
        double ratio = highPass ? cutoffHz / f : f / cutoffHz;
        if (type == LINKWITZ_RILEY && order % 2 == 0)
            return -20 * Math.log10(1 + Math.pow(ratio, order));
        return -10 * Math.log10(1 + Math.pow(ratio, 2 * order));
    }

    /** Level of the band between a high-pass and a low-pass filter, plus the gain. */
    public static double levelDb(int hpfHz, int hpfSlope, int lpfHz, int lpfSlope, int gainDb, int type, double f) {
        return gainDb + filterDb(true, hpfHz, hpfSlope, type, f) + filterDb(false, lpfHz, lpfSlope, type, f);
    }

    /**
     * The curve from the lowest to the highest frequency where it stands at or above FLOOR_DB,
     * on a log scale. Its end points lie on the floor wherever a filter takes it down there, so
     * the chart's straight extension of the end segments starts right at them. Null when no part
     * reaches the floor.
     */
    public static Point[] curve(int hpfHz, int hpfSlope, int lpfHz, int lpfSlope, int gainDb, int type) {
        double low = MIN_HZ, high = MAX_HZ;
        // The peak lies between the cut-offs (or at the open end).
        double peak = hpfHz > 0 && lpfHz > 0 ? Math.sqrt((double) hpfHz * lpfHz) : hpfHz > 0 ? MAX_HZ : lpfHz > 0 ? MIN_HZ : 1000;
        peak = Math.max(MIN_HZ, Math.min(MAX_HZ, peak));
        if (levelDb(hpfHz, hpfSlope, lpfHz, lpfSlope, gainDb, type, peak) < FLOOR_DB) return null;
        if (levelDb(hpfHz, hpfSlope, lpfHz, lpfSlope, gainDb, type, low) < FLOOR_DB)
            low = floorCrossing(hpfHz, hpfSlope, lpfHz, lpfSlope, gainDb, type, low, peak);
        if (levelDb(hpfHz, hpfSlope, lpfHz, lpfSlope, gainDb, type, high) < FLOOR_DB)
            high = floorCrossing(hpfHz, hpfSlope, lpfHz, lpfSlope, gainDb, type, high, peak);
        Point[] points = new Point[STEPS + 1];
        for (int i = 0; i <= STEPS; i++) {
            double f = low * Math.pow(high / low, i / (double) STEPS);
            points[i] = new Point((int) Math.round(f),
                    (int) Math.round(levelDb(hpfHz, hpfSlope, lpfHz, lpfSlope, gainDb, type, f)));
        }
        return points;
    }

    /** The frequency between below (under the floor) and above (over it) where the level meets FLOOR_DB. */
    public static double floorCrossing(int hpfHz, int hpfSlope, int lpfHz, int lpfSlope, int gainDb, int type,
                                       double below, double above) {
        for (int i = 0; i < 60; i++) {
            double middle = Math.sqrt(below * above);
            if (levelDb(hpfHz, hpfSlope, lpfHz, lpfSlope, gainDb, type, middle) < FLOOR_DB) below = middle;
            else above = middle;
        }
        return above;
    }
}
