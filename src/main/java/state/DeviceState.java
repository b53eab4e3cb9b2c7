package state;

/**
 * What the app knows of the head unit: one tree, filled by HeadUnitProtocol.parseCommand and read by the screens.
 * Screens reach some records under other names; those names are extra fields pointing to the same object.
 */
public final class DeviceState {
    public static volatile DeviceState instance;

    public final SystemState system = new SystemState();
    public final SystemState systemState = system, deviceInfo = system, info = system, device = system,
            product = system;

    public final DspSettings dsp = new DspSettings();
    public final DspSettings audio = dsp, settings = dsp, dspSettings = dsp;

    public final MediaState media = new MediaState();
    /** the per-source records and the disc, USB and card slots' presence */
    public final MediaState mediaState = media, sequenceState = media;

    public final Skin skin = new Skin();
    public final Skin colors = skin;

    public final Wallpaper wallpaper = new Wallpaper();

    /** bluetooth music and the aux input, each present or not */
    public final SourceIn musicIn = new SourceIn();
    public final SourceIn bluetooth = musicIn;
    public final SourceIn auxIn = new SourceIn();
    public final SourceIn analogIn = auxIn;

    public final Radio radio = new Radio(dsp.preset);
    public final Radio radioState = radio;

    public final Dimmer dimmer = new Dimmer();

    public final Remote remote = new Remote();

    public final ParkingSensor parkingSensor = new ParkingSensor();
    public final ParkingSensor parking = parkingSensor;

    /** read by the media screen's long prev/next (22/23 when active at level 1 or more, else 209/208); no report writes it */
    public final PlayerStatus status = new PlayerStatus();

    public static DeviceState getInstance() {
        if (instance == null) {
            synchronized (DeviceState.class) {
                if (instance == null) {
                    instance = new DeviceState();
                }
            }
        }
        return instance;
    }

    /** skin colour per zone (0 = all zones) */
    public static final class Skin {
        public final byte[] red = new byte[5];
        public final byte[] green = new byte[5];
        public final byte[] blue = new byte[5];
        public final boolean[] auto = new boolean[5];
    }

    public static final class Wallpaper {
        public byte index;
    }

    public static final class SourceIn {
        public boolean enabled;
    }

    public static final class Radio {
        public short frequency;
        /** low and high nibble of the frequency report's third byte */
        public byte band, highNibble;
        public final short[] channels = new short[6];
        /** the station name (PS) */
        public final byte[] message = new byte[8];
        public boolean stereo, local, stereoIcon;
        public boolean eon, ta, af;
        /** the sound presets, also reached as dsp.preset */
        public final DspSettings.Presets presets;

        public Radio(DspSettings.Presets presets) {
            this.presets = presets;
        }
    }

    public static final class Dimmer {
        public byte type;
        public byte value;
        public byte levelRange;
        public final ClockTime startTime = new ClockTime();
        public final ClockTime stopTime = new ClockTime();
    }

    /** a time of day as the head unit reports it */
    public static final class ClockTime {
        public byte hour, minute, second;

        public void set(byte hour, byte minute, byte second) {
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }
    }

    public static final class Remote {
        /** the remote keypad's layout; 0 = none */
        public byte mode;
    }

    public static final class PlayerStatus {
        public boolean active;
        public byte level;

        public boolean isActive() {
            return active;
        }
    }

    public static final class ParkingSensor {
        public final byte[] levels = new byte[2];
        public final short[] distances = new short[2];
    }
}
