package browser;

import com.sp.music.service.MusicService;

/** The media-browser tree of the music service. */
public final class MediaTreeProvider {
    public final MusicService service;

    public MediaTreeProvider(MusicService service) {
        this.service = service;
    }
}
