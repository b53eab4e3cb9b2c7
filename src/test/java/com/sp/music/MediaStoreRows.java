/*
 * Holds the media store's audio rows for the music tests as a ContentProvider registered under
 * MediaStore.AUTHORITY. insert copies the values, numbers the row and returns its uri. query
 * returns every stored row whatever the uri, selection or sort order, with only the requested
 * columns. addSong goes through the ContentResolver, so install must run first. addSong also
 * registers the song's duration with ShadowMediaPlayer under the row's uri.
 */
package com.sp.music;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for tests: audio rows the app queries through the ContentResolver (all of them music,
 * so the query's is_music selection holds for each).
 */
public final class MediaStoreRows extends ContentProvider {
    /**
     * Rows in insertion order; each row's _ID is its index + 1.
     */
    public final List<ContentValues> rows = new ArrayList<>();

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    /** Puts an audio row into the media store and gives MediaPlayer its length; returns the row's uri. */
    public static Uri addSong(Context context, String title, String artist, String album, int year, int durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ALBUM_ARTIST, artist);
        values.put(MediaStore.Audio.Media.YEAR, year);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        values.put(MediaStore.Audio.Media.DATA, context.getCacheDir() + "/" + title + ".mp3");
        // Later years give later dates: 2003 gives 1_700_002_003.
        values.put(MediaStore.Audio.Media.DATE_ADDED, 1_700_000_000L + year);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // MediaInfo takes the duration and a preparation delay of 0, keyed by a data source built
        // from the row's uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection must be non-null; each cell is looked up by column name, and a column the
        // row lacks comes back null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // _ID is taken before the add, so the first row gets 1.
        row.put(MediaStore.Audio.Media._ID, rows.size() + 1);
        rows.add(row);
        // After the add, the list size equals the new _ID, so the returned uri ends in that id.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
