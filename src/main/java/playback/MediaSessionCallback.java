package playback;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import app.player.PlayerUtils;

/**
 * 媒体会话回调：除媒体按钮事件外只记录日志。
 */
public final class MediaSessionCallback extends MediaSessionCompat.a_2 {
    // 播放
    @Override
    public final void d() {
        // Transport callbacks from the session only log and never change playback.
        Log.d("MediaSessionCallback", "onPlay");
    }

    // 暂停
    @Override
    public final void c() {
        Log.d("MediaSessionCallback", "onPause");
    }

    // 下一首
    @Override
    public final void f() {
        Log.d("MediaSessionCallback", "onSkipToNext");
    }

    // 上一首
    @Override
    public final void g() {
        Log.d("MediaSessionCallback", "onSkipToPrevious");
    }

    // 跳转
    @Override
    public final void e() {
        Log.d("MediaSessionCallback", "onSeekTo");
    }

    // 媒体按钮事件
    @Override
    public final boolean b(Intent mediaButtonEvent) {
        Log.d("MediaSessionCallback", "onMediaButtonEvent");
        // The returned flag reports whether the button event was consumed.
        return PlayerUtils.handleMediaButtonIntent(mediaButtonEvent);
    }
}
