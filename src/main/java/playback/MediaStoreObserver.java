/*
 * Turns content change callbacks into one deferred media-store-changed broadcast plus a listener
 * refresh on the service, run on the handler's thread.
 */
package playback;

import android.database.ContentObserver;
import android.os.Handler;

import com.sp.music.service.MusicService;

// 合并短时间内的多次媒体库变更，延迟500毫秒后再通知
public final class MediaStoreObserver extends ContentObserver implements Runnable {
    public final MusicService musicService;
    public final Handler handler;

    public MediaStoreObserver(MusicService musicService, MusicServiceHandler handler) {
        super(handler);

        this.handler = handler;
        this.musicService = musicService;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // 删除任何未执行的延迟事件
        handler.removeCallbacks(this);
        // Removing the pending run first means a burst of changes yields one notification, 500 ms
        // after the last change.
        handler.postDelayed(this, 500L);
    }

    @Override
    public final void run() {
        musicService.notifyMediaChanged("com.android.music.media_store_changed");
        musicService.notifyListeners();
    }
}
