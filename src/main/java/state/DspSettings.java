package state;

import android.content.Context;

import com.prology.R;

import java.util.ArrayList;
import java.util.List;

/** The sound settings (also reached as audio, settings, dspSettings, config). */
public final class DspSettings {
    public final MainVolume volume = new MainVolume();
    public final MainVolume mainVolume = volume;
    public final EqSettings eq = new EqSettings();
    public final EqSettings eqChart = eq;
    public final ToneSettings treble = new ToneSettings();
    public final ToneSettings bass = new ToneSettings();
    public final BassBoost bassBoost = new BassBoost();
    public final FaderBalance faderBalance = new FaderBalance();
    public final FaderBalance zone = faderBalance;
    public final SubwooferSettings subwoofer = new SubwooferSettings();
    public final LoudnessSettings loudness = new LoudnessSettings();
    public final TimeAlignment timeAlignment = new TimeAlignment();
    public final Crossover crossover = new Crossover();
    public final Crossover xover = crossover, speakerSetup = crossover;
    public final Presets preset = new Presets();
    public final Presets presets = preset;

    public static final class MainVolume {
        public byte level;
        public byte max;
        public boolean muted;
        /** no writer: the head unit never asks to hide the value */
        public boolean hideValue;

        public boolean isMuted() {
            return muted;
        }
    }

    public static final class EqSettings {
        public byte type;
        public byte bandCount;
        public byte maxLevel;
        public final short[] frequencies = new short[32];
        public final byte[] levels = new byte[32];
        public byte qFactorSupport;
        public byte qCount;
        /** the Q choices, Q x 100 */
        public final List<Short> qFrequencies = new ArrayList<>();
        /** per band, an index into qFrequencies */
        public final byte[] qValues = new byte[32];

        /** the EQ type as shown on the type button */
        public static String getTypeName(Context context, byte type) {
            return "EQ " + Byte.toUnsignedInt(type);
        }

        public static String typeLabel(Context context, byte type) {
            return getTypeName(context, type);
        }

        public static String getLabel(Context context, byte type) {
            return getTypeName(context, type);
        }
    }

    /** a tone control: value in -limit..+limit */
    public static final class ToneSettings {
        public byte value;
        public byte limit;
    }

    public static final class BassBoost {
        public byte level;
        public byte maxLevel;
    }

    public static final class FaderBalance {
        public byte range;
        public byte fader;
        public byte balance;
        public byte zone;
    }

    public static final class SubwooferSettings {
        public boolean enabled;
        public byte maxLevel;
        public byte level;
        /** the subwoofer volume in min..max */
        public byte value;
        public byte min, max;
        public byte cfCount;
        public final List<Short> cutOffFrequencies = new ArrayList<>();
        public byte cutOffIndex;
        public byte subwooferCount;
        public byte stereo;
    }

    public static final class LoudnessSettings {
        public boolean enabled;
        public byte maxLevel;
        public byte level;
        public byte centerFrequencyCount;
        public final List<Short> centerFrequencies = new ArrayList<>();
        public byte centerFrequencyIndex;
    }

    public static final class TimeAlignment {
        public byte carSize;
        public byte unit;
        public byte position;
        public short maxDelay;
        /** the number of delay channels (6 or 8) */
        public byte carType;
        public final short[] delays = new short[8];
        /** no writer: the delay buttons and bar move by this */
        public int delayStep = 1;
        public byte gainCount;
        /** the gain choices in dB */
        public final List<Byte> gains = new ArrayList<>();
        /** per channel, an index into gains */
        public final byte[] gainValues = new byte[8];

        /** 0 ms, 1 cm */
        public static String unitLabel(Context context, byte unit) {
            return context.getString(unit == 1 ? R.string.cm : R.string.ms);
        }

        public static String formatDelay(short delay, byte unit) {
            return String.valueOf(Short.toUnsignedInt(delay));
        }
    }

    public static final class Crossover {
        /** 0 two-way, 1 three-way MTW, 2 three-way TMW, 3 plain, 4 eight channels */
        public byte mode;
        public final boolean[] enabled = new boolean[5];
        public final FilterSet[] filters = {new FilterSet(), new FilterSet(), new FilterSet(), new FilterSet()};
        /** bit 1 front, 2 rear, 4 subwoofer */
        public byte mute;
        public boolean muteEnabled;
        public final Curve curve = new Curve();
        public final LinkState linkState = new LinkState();

        /** one channel's filter: per item the choices and the chosen index */
        public static final class FilterSet {
            public final List<ArrayList<Integer>> values = new ArrayList<>();
            public final int[] positions = new int[12];

            public FilterSet() {
                for (int i = 0; i < 12; i++) values.add(new ArrayList<>());
            }
        }

        public static final class Curve {
            public byte curve;
            public boolean inverted;
        }

        public static final class LinkState {
            /** no writer: channels are never linked by the head unit */
            public boolean linked;
        }
    }

    public static final class Presets {
        public byte count;
        public byte current;
    }
}
