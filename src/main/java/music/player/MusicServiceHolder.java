package music.player;

import app.player.PlayerUtils;
import com.sp.music.service.MusicService;

public final class MusicServiceHolder {

	/**
	 * The bound service, set and cleared with appState.service by MusicConnector.ServiceBinder.
	 */
	public static MusicService service;

}
