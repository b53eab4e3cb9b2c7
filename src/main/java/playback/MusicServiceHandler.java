/*
 * Runs the service's playback steps on a looper, keyed by message code. Codes 0 and 1 hold and
 * release the wake lock, 2 moves the position on to nextPosition or pauses at the end, and 3
 * handles a track ending by repeat mode. Code 4 opens and plays the song at arg1, and 5 prepares
 * the next track. The service is held weakly, and messages arriving after it is collected are
 * dropped.
 */
package playback;

import android.content.ContentUris;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.sp.music.service.MusicService;

import java.lang.ref.WeakReference;

public final class MusicServiceHandler extends Handler {
    public final WeakReference<MusicService> serviceRef;

    public MusicServiceHandler(Looper looper, final MusicService musicService) {
        super(looper);

        this.serviceRef = new WeakReference<>(musicService);
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);

        final MusicService service = serviceRef.get();
        if (service == null) {
            return;
        }

        Log.d("MusicServiceHandler", "handleMessage: " + message.what);
        switch (message.what) {
            // 以下选项与持有WakeLock相关
            case 0:
                // 持有WakeLock 30秒
                service.wakeLock.acquire(30000L);
                break;

            case 1:
                if (service.wakeLock.isHeld()) {
                    service.wakeLock.release();
                }
                break;

            // 以下选项与播放/暂停相关
            case 2:
                // 重复模式为0且已是最后位置时停止，否则切到下一位置
                if (service.repeatMode == 0 && service.isLastPosition()) {
                    service.pauseAndAbandonFocus();
                } else {
                    Log.d("MusicService", "setPositionToNextPosition");
                    // The position is set directly rather than through playSongAt, then
                    // prepareNextTrack runs for the new position.
                    service.position = service.nextPosition;

                    service.prepareNextTrack();

                    service.notifyMediaChanged("com.android.music.meta_changed");
                }
                break;

            case 3:
                // Repeat mode 1 restarts the same track; mode 0 at the last position only
                // broadcasts the play state; otherwise getNextPosition(true) picks the song to
                // play. Each branch ends by sending message 1 to release the wake lock.
                if (service.repeatMode == 1) {
                    service.seekTo(0);
                    service.play();
                } else if (service.repeatMode == 0 && service.isLastPosition()) {
                    service.notifyMediaChanged("com.android.music.play_state_changed");
                } else {
                    service.playSongAt(service.getNextPosition(true));
                }

                // 释放WakeLock
                sendEmptyMessage(1);
                break;

            case 4:
                // arg1 carries the queue position to open.
                final int position = message.arg1;

                boolean opened = false;
                Log.d("MusicService", "playSongAtImpl position: " + position);

                Log.d("MusicService", "openTrackAndPrepareNextAt position: " + position);
                synchronized (service) {
                    service.position = position;

                    // 打开曲目并准备
                    synchronized (service) {
                        try {
                            if ((MusicService.sPlayer.prepared = MusicService.sPlayer.setDataSourceImpl(
                                    MusicService.sPlayer.currentPlayer, ContentUris.withAppendedId(
                                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                            service.getCurrentSong().id).toString()))) {
                                MusicService.sPlayer.setNextDataSource(null);
                            }
                            // Any exception leaves opened false, so the track is neither played
                            // nor followed by a prepare-next message.
                            opened = MusicService.sPlayer.prepared;
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Removing pending code 5 messages first ensures only one prepare-next request
                    // is queued.
                    if (opened) {
                        // 删除待处理
                        service.handler.removeMessages(5);

                        //准备下一首
                        service.handler.obtainMessage(5).sendToTarget();
                    }
                }

                // 播放
                if (opened) {
                    // play runs outside the lock and is skipped when opening failed.
                    service.play();
                }

                // The meta-changed broadcast goes out even when opening failed.
                service.notifyMediaChanged("com.android.music.meta_changed");
                break;

            case 5:
                service.prepareNextTrack();
                break;
        }
    }
}
