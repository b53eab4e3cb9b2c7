package sorting;

import java.util.Comparator;

import model.Song;

/** Song orders for the list: by title, artist and album A to Z; by date added and year newest first. */
public final class TrackComparators {
    public static final Comparator<Song> TITLE = (a, b) -> compareText(a.title, b.title);
    public static final Comparator<Song> ARTIST = (a, b) -> compareText(a.artistName, b.artistName);
    public static final Comparator<Song> ALBUM = (a, b) -> compareText(a.albumName, b.albumName);
    public static final Comparator<Song> DATE_ADDED = (a, b) -> Long.compare(b.dateAdded, a.dateAdded);
    public static final Comparator<Song> YEAR = (a, b) -> Integer.compare(b.year, a.year);

    /** Case does not count; a missing text sorts first. */
    public static int compareText(String a, String b) {
        return String.CASE_INSENSITIVE_ORDER.compare(a == null ? "" : a, b == null ? "" : b);
    }
}
