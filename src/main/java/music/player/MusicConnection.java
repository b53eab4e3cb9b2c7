/*
 * Once the music service connects, hands it a sorted track list as soon as the media library has
 * finished loading. A timer runs SortTask at once and then every 100 ms. Each run reads the
 * cache's loading flag under the cache lock. When loading is over, the task copies the tracks,
 * sorts them by the song_sort_order preference, and gives copies to the service's queue and song
 * list. It then cancels itself and the timer. Disconnecting cancels and clears both, which stops
 * the polling if loading never finished.
 */
package music.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import library.MediaLibrary;
import app.player.PlayerUtils;
import com.sp.music.service.MusicService;
import prefs.PreferencesHolder;
import sorting.TrackComparators;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public final class MusicConnection implements ServiceConnection {

	public Timer timer;
	public SortTask sortTask;

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder binder) {
		timer = new Timer();
		sortTask = new SortTask();
		sortTask.timer = timer;
		timer.schedule(sortTask, 0, 100);
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		// Safe to reach after the task has already ended itself: cancelling a finished TimerTask
		// or Timer again has no effect.
		if (sortTask != null) {
			sortTask.cancel();
			sortTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	// Retries until the library has finished loading, then hands the sorted tracks to the service once
	public static final class SortTask extends TimerTask {
		/** the timer this task runs on, cancelled with it once the songs are handed over */
		public Timer timer;

		@SuppressWarnings("unchecked")
		@Override
		public final void run() {
			MediaLibrary library = PlayerUtils.appState.library;
			boolean loading;
			synchronized (library.cache) {
				loading = library.cache.loading;
			}

			if (!loading) {

				MusicService service = PlayerUtils.appState.service;
				library = PlayerUtils.appState.library;

				ArrayList tracks;
				synchronized (library.cache) {
					// Copied under the lock so the sort below runs without holding the cache.
					tracks = new ArrayList<>(library.cache.tracks.values());
				}
				Comparator trackComparator;
				// An unknown or missing preference value falls to the default, which sorts the
				// same as title_key. Only title_key DESC wraps its comparators in
				// ReversedComparator.
				switch (PreferencesHolder.preferences.getString("song_sort_order", "title_key")) {
					case "title_key":
						trackComparator = new ChainedComparator(TrackComparators.TITLE, TrackComparators.ARTIST);
						break;
					case "artist_key":
						trackComparator = new ChainedComparator(TrackComparators.ARTIST, TrackComparators.ALBUM);
						break;
					case "date_added DESC":
						trackComparator = new ChainedComparator(TrackComparators.DATE_ADDED, TrackComparators.ARTIST);
						break;
					case "year DESC":
						trackComparator = new ChainedComparator(TrackComparators.YEAR, TrackComparators.ARTIST);
						break;
					case "title_key DESC":
						trackComparator = new ChainedComparator(new ReversedComparator(TrackComparators.TITLE), new ReversedComparator(TrackComparators.ARTIST));
						break;
					case "album_key":
						trackComparator = new ChainedComparator(TrackComparators.ALBUM, TrackComparators.ARTIST);
						break;
					default:
						trackComparator = new ChainedComparator(TrackComparators.TITLE, TrackComparators.ARTIST);
						break;
				}

				tracks.sort(trackComparator);

				// An empty library leaves the service's lists untouched and sends no notification,
				// but the task still ends.
				if (!tracks.isEmpty()) {
					// Separate copies, so changing the queue's order or contents does not alter
					// songs.
					service.queue = new ArrayList<>(tracks);
					service.songs = new ArrayList<>(tracks);
					service.notifyMediaChanged("com.android.music.queue_changed");
				}

				// Cancels this task and its timer, so the timer's thread ends too.
				cancel();
				// The timer holds only this task, so cancelling it ends the timer's thread as
				// well.
				timer.cancel();
			}
		}

	}

}
