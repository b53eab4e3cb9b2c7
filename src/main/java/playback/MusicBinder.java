/*
 * Binder that exposes the MusicService it was built with, letting in-process callers reach the
 * service directly.
 */
package playback;

import android.os.Binder;

import com.sp.music.service.MusicService;

public final class MusicBinder extends Binder {
    public final MusicService service;

    public MusicBinder(MusicService service) {
        this.service = service;
    }
}
