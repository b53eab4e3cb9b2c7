package model;

/**
 * One song of the device's media store (a MediaStore.Audio.Media row). EMPTY (id -1) stands for "no song".
 */
public final class Song {
    public static final Song EMPTY = new Song(-1, "", 0, 0, "", 0, "", "", "");

    public final long id;
    public final String title;
    public final int year;
    public final long duration;
    /** the file path */
    public final String path;
    /** seconds since the epoch */
    public final long dateAdded;
    public final String albumName;
    public final String artistName;
    public final String albumArtist;

    public Song(long id, String title, int year, long duration, String path, long dateAdded, String albumName,
            String artistName, String albumArtist) {
        this.id = id;
        this.title = title;
        this.year = year;
        this.duration = duration;
        this.path = path;
        this.dateAdded = dateAdded;
        this.albumName = albumName;
        this.artistName = artistName;
        this.albumArtist = albumArtist;
    }
}
