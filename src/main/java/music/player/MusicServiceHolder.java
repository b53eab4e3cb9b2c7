package music.player;

import app.player.PlayerUtils;
import com.sp.music.service.MusicService;

public final class MusicServiceHolder {

	/**
	 * Read once at class initialization; later reassignments of appState.service are not seen.
	 */
	public static MusicService service;

}
