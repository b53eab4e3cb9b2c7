package state;

import info.Id3Info;

/** Per-source song and play-order records, the current one, and the disc/USB/card slots' presence. */
public final class MediaState {
    public final Id3Info[] sources = new Id3Info[256];
    /** the source whose record is current */
    public int index;
    /** [0] disc, [1] USB, [2] card */
    public final boolean[] present = new boolean[3];

    /** the slot of a source code (the head unit's source and view numbers agree: 2 disc, 3 USB, 4 card, 5 BT music ...) */
    public static int toSourceIndex(byte source) {
        return Byte.toUnsignedInt(source);
    }

    public static int getSequenceIndex(int view) {
        return view & 0xFF;
    }

    public void setSource(int index) {
        this.index = index;
    }

    /** which: 1 disc, 2 USB, 3 card */
    public void setStatus(int which, boolean on) {
        present[which - 1] = on;
    }

    public synchronized Id3Info sourceState(int index) {
        if (sources[index] == null) sources[index] = new Id3Info();
        return sources[index];
    }

    public Id3Info currentInfo() {
        return sourceState(index);
    }

    public Id3Info current() {
        return currentInfo();
    }

    public Id3Info getTrackInfo() {
        return currentInfo();
    }
}
