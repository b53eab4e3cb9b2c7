/*
 * Holds a current MediaPlayer and an optional second one chained with setNextMediaPlayer, so the
 * next track starts when the current one ends. setDataSourceImpl prepares a player synchronously
 * and attaches the listeners, and setNextDataSource builds, prepares and chains the next player.
 * On completion the finished player is released, the chained one is promoted, and the callback
 * learns which case occurred. The prepared flag is set true only from outside this class and gates
 * the session id and playing queries.
 */
package playback;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

import listener.PlaybackListener;

public final class MultiPlayer {
    public static final int DEFAULT_STATE = 0;

    /**
     * Held weakly so the player does not keep the context alive; each method that reads it gives
     * up early once it has been collected.
     */
    public final WeakReference<Context> contextRef;

    // 下一首曲目预加载到第二个媒体播放器中
    public MediaPlayer currentPlayer;
    public MediaPlayer nextPlayer;

    public PlaybackListener callback;

    /**
     * Gates getAudioSessionId and isPlaying; cleared here when the media server dies.
     */
    public boolean prepared;

    public MultiPlayer(final Context context) {
        contextRef = new WeakReference<>(context);
        currentPlayer = new android.media.MediaPlayer();
        currentPlayer.setWakeMode(context, android.os.PowerManager.PARTIAL_WAKE_LOCK);
    }

    public final int getAudioSessionId() {
        if (!prepared) { return -1; }
        try {
            return currentPlayer.getAudioSessionId();
        } catch (final IllegalStateException | NullPointerException e) {
            e.printStackTrace(); return -1;
        }
    }

    public final boolean isPlaying() {
        if (!prepared) { return false; }
        try {
            return currentPlayer.isPlaying();
        } catch (final IllegalStateException | NullPointerException e) {
            e.printStackTrace(); return false;
        }
    }

    // 为给定播放器设置数据源并同步准备，成功后打开音效控制会话
    public final boolean setDataSourceImpl(final MediaPlayer mediaPlayer, final String trackUri) {
        Log.d("MultiPlayer", "setDataSourceImpl");

        final Context context = contextRef.get();
        if (context == null) {
            return false;
        }

        try {
            // reset returns the player to idle from any state so a new data source can be set; the
            // prepared listener is dropped because prepare below blocks until ready.
            mediaPlayer.reset();
            mediaPlayer.setOnPreparedListener(null);

            if (trackUri.startsWith("content://")) {
                mediaPlayer.setDataSource(context, Uri.parse(trackUri));
            } else {
                mediaPlayer.setDataSource(trackUri);
            }

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            mediaPlayer.prepare();
        } catch (final IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }

        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);

        // The context is read again because it may be collected during the blocking prepare; the
        // player is ready either way, so true is returned without the broadcast.
        final Context currentContext = contextRef.get();
        if (currentContext == null) {
            return true;
        }

        Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, currentContext.getPackageName());
        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        currentContext.sendBroadcast(intent);

        return true;
    }

    public final void setNextDataSource(final String nextUri) {
        final Context context = contextRef.get();
        if (context == null) {
            return;
        }

        try {
            // The old link is cleared before the old next player is released below, so the current
            // player is never chained to a released one.
            currentPlayer.setNextMediaPlayer(null);
        } catch (final IllegalArgumentException e) {
            Log.i("MultiPlayer", "Next media player is current one, continuing");
        } catch (final IllegalStateException e) {
            Log.e("MultiPlayer", "Media player not initialized!");
            return;
        }

        if (nextPlayer != null) {
            nextPlayer.release();
            nextPlayer = null;
        }

        // A null URI only clears the preload; MusicServiceHandler passes null after opening a
        // track.
        if (nextUri == null) {
            return;
        }
        // 创建播放器
        nextPlayer = new android.media.MediaPlayer();
        nextPlayer.setWakeMode(context, android.os.PowerManager.PARTIAL_WAKE_LOCK);
        nextPlayer.setAudioSessionId(getAudioSessionId());

        // If preparing or chaining fails, the next player is released and nulled, so nextPlayer is
        // non-null only while it is chained to the current one.
        if (setDataSourceImpl(nextPlayer, nextUri)) {
            try {
                currentPlayer.setNextMediaPlayer(nextPlayer);
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
                if (nextPlayer != null) {
                    nextPlayer.release();
                    nextPlayer = null;
                }
            }
        } else {
            nextPlayer.release();
            nextPlayer = null;
        }
    }

    // 当前曲目播完时，若已预加载下一首则切换到下一个播放器
    public final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public final void onCompletion(final MediaPlayer mp) {
            // A completion from a player other than currentPlayer, or with nothing preloaded, is
            // reported as the track ending.
            if (mp == currentPlayer && nextPlayer != null) {
                Log.d("MultiPlayer", "onCompletion");

                currentPlayer.release();
                currentPlayer = nextPlayer;
                nextPlayer = null;

                if (callback != null) {
                    callback.onTrackWentToNext();
                }
            } else {
                if (callback != null) {
                    callback.onTrackEnded();
                }
            }
        }
    };

    public final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
            final Context context = contextRef.get();
            if (context == null) {
                return false;
            }
            // Errors from a non-current player, or any code other than server death, return false,
            // which makes MediaPlayer call the completion listener next.
            if (mp == currentPlayer) {
                Log.d("MultiPlayer", "onError");

                switch (what) {
                    // 出错码100时重建当前播放器
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        prepared = false;
                        currentPlayer.release();
                        // The replacement has no data source or listeners, and prepared stays
                        // false until a track is opened again.
                        currentPlayer = new MediaPlayer();
                        currentPlayer.setWakeMode(context, android.os.PowerManager.PARTIAL_WAKE_LOCK);
                        return true;

                    default:
                        Log.d("MultiPlayer", "Error: " + what + "," + extra);
                        break;
                }
            }
            return false;
        }
    };
}
