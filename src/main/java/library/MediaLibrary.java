/*
 * Reads the music rows of the external audio table into a map keyed by song id, in cursor order,
 * and publishes it into the shared cache from a worker thread. Readers keep seeing the previous
 * set until the new one is swapped in whole.
 */
package library;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.Map;

import model.Song;

/**
 * The songs of the device's media store. load() reads them on a thread of its own; cache.loading stays true
 * until cache.tracks (by song id) is filled. Lock cache to read either.
 */
public final class MediaLibrary {
    public final Cache cache = new Cache();

    public static final class Cache {
        public boolean loading = true;
        public final Map<Long, Song> tracks = new LinkedHashMap<>();
    }

    public void load(final Context context) {
        synchronized (cache) {
            // Set before the thread starts, so a caller checking right after load() already sees
            // loading; two overlapping loads each replace the whole map, and the last to finish
            // wins.
            cache.loading = true;
        }
        new Thread("MediaLibrary") {
            @Override
            public void run() {
                // The slow provider query runs outside the lock, so readers are not blocked while
                // it runs.
                Map<Long, Song> tracks = query(context);
                synchronized (cache) {
                    cache.tracks.clear();
                    cache.tracks.putAll(tracks);
                    cache.loading = false;
                }
            }
        }.start();
    }

    /** The music rows of the external audio table. */
    public static Map<Long, Song> query(Context context) {
        // LinkedHashMap keeps the provider's default row order; a repeated id would replace the
        // earlier song but keep its place.
        Map<Long, Song> tracks = new LinkedHashMap<>();
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ARTIST};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[] {"0"}, null)) {
            // A null cursor yields an empty map.
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection order above.
                Song song = new Song(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getLong(3),
                        cursor.getString(4), cursor.getLong(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8));
                tracks.put(song.id, song);
            }
        }
        return tracks;
    }
}
