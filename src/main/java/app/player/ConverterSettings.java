package app.player;

import java.nio.charset.Charset;

/** App-wide text settings and the names the head unit's Bluetooth name is recognised by. */
public final class ConverterSettings {
    /** the phone's language, set at start */
    public static String language = "en";
    /** the charset of tags sent with encoding 0, set by the media screen from the language */
    public static String charset = "ISO-8859-1";
    /** a device is offered when its name contains one of these */
    public static final String[] DEVICE_NAME_FILTERS = {"CarAudio"};
    /** [0]: the name part of the A2DP device the serial link waits for */
    public static final String[] DEVICE_NAMES = {"CarAudio"};

    /** tag bytes as sent: encoding 0 local charset, 1 UTF-16 with byte order mark, 2 UTF-16BE, 3 UTF-8 */
    public static String decodeText(int encoding, byte[] data) {
        int length = data.length;
        while (length > 0 && data[length - 1] == 0) length--;
        String name;
        switch (encoding) {
            case 1: name = "UTF-16"; break;
            case 2: name = "UTF-16BE"; break;
            case 3: name = "UTF-8"; break;
            default: name = charset;
        }
        Charset set = Charset.isSupported(name) ? Charset.forName(name) : Charset.forName("ISO-8859-1");
        return new String(data, 0, length, set);
    }

    public static String formatTime(int hours, int minutes, int seconds) {
        if (hours > 0) return String.format("%d:%02d:%02d", hours, minutes, seconds);
        return String.format("%02d:%02d", minutes, seconds);
    }
}
