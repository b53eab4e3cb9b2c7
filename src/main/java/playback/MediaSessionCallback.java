/*
 * Receives transport commands from a media session; play, pause, skip and seek leave playback
 * untouched, and only media button intents reach player code.
 */
package playback;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import app.player.PlayerUtils;

/**
 * 媒体会话回调：除媒体按钮事件外只记录日志。
 */
public final class MediaSessionCallback extends MediaSessionCompat.Callback {
    // 播放
    @Override
    public final void onPlay() {
        Log.d("MediaSessionCallback", "onPlay");
    }

    // 暂停
    @Override
    public final void onPause() {
        Log.d("MediaSessionCallback", "onPause");
    }

    // 下一首
    @Override
    public final void onSkipToNext() {
        Log.d("MediaSessionCallback", "onSkipToNext");
    }

    // 上一首
    @Override
    public final void onSkipToPrevious() {
        Log.d("MediaSessionCallback", "onSkipToPrevious");
    }

    // 跳转
    @Override
    public final void onSeekTo(long pos) {
        Log.d("MediaSessionCallback", "onSeekTo");
    }

    // 媒体按钮事件
    @Override
    public final boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        Log.d("MediaSessionCallback", "onMediaButtonEvent");
        // The superclass method is not called, so its default mapping of button key events onto
        // onPlay, onPause and the skip callbacks never runs; the returned flag comes from
        // PlayerUtils alone.
        return PlayerUtils.handleMediaButtonIntent(mediaButtonEvent);
    }
}
