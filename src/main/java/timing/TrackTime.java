/*
 * Holds a song's length or position as hours, minutes and seconds, set together.
 */
package timing;

/** A song's length or position. */
public final class TrackTime {
    public byte hours, minutes, seconds;

    public void set(byte hours, byte minutes, byte seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }
}
