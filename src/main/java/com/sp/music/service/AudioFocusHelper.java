/*
 * Requests media audio focus and turns focus changes into playback actions on the MusicService.
 * The constructor builds one AudioFocusRequest with this object as its listener. requestFocus
 * submits that request and, if a request callback is set and focus is granted, starts playback.
 * onAudioFocusChange maps each kind of focus change to a volume change, a pause, a stop or a
 * resume. Both callbacks must be assigned first; while either is null, its path does nothing
 * beyond the focus request itself.
 */
package com.sp.music.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.util.Log;

import app.clicks.EqControlListener;
import app.clicks.PresetActionHandler;

/**
 * 封装了音频焦点，对各种类型的焦点处理交由Music Service处理
 */

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    public final AudioManager audioManager;
    public final AudioFocusRequest focusRequest;
    public FocusRequestCallback requestCallback;
    public AudioFocusHelper.FocusChangeCallback focusChangeCallback;

    /**
     * 管理焦点
     */
    public AudioFocusHelper(Context context) {
        //1设置焦点请求的属性
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The request uses media usage with the music content type and asks for AUDIOFOCUS_GAIN.
        // Because setWillPauseWhenDucked(true) is set, duck events come to onAudioFocusChange
        // instead of the system lowering the volume itself.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build();
        //2构建焦点请求，这里 gain request
        focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setWillPauseWhenDucked(true)
                .setOnAudioFocusChangeListener(this)
                .build();
    }

    public void requestFocus() {
        //3请求焦点
        int result = audioManager.requestAudioFocus(focusRequest);
        //焦点请求回调处理
        if (requestCallback != null) {
            // The request callback must be an EqControlListener whose target is the MusicService;
            // the cast reaches the service through that field.
            MusicService service = (MusicService) ((EqControlListener) requestCallback).target;
            Log.d("MusicService", "onRequestFocusResultListener result: " + result);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // Set on grant, so a later AUDIOFOCUS_GAIN resumes playback.
                service.resumeOnFocus = true;
                service.startPlayback();
            }
        }

    }

    /**
     * 处理音频焦点被抢占(其他播放器抢占
     * @param focusChange {AUDIOFOCUS_GAIN 声音恢复
     *                    * AUDIOFOCUS_LOSS 声音被抢占，停止，需要释放资源
     *                    * AUDIOFOCUS_LOSS_TRANSIENT 被抢占，需要暂停
     *                    * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK 被抢占，需要降低音量
     * }
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChangeCallback != null) {
            MusicService service = (MusicService) ((PresetActionHandler) focusChangeCallback).target;
            Log.d("MusicService", "onAudioFocusChangeListener focusChange: " + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // Ducking drops both channels of the shared player to 0.2 of full volume;
                // AUDIOFOCUS_GAIN sets them back to 1.0.
                MusicService.sPlayer.currentPlayer.setVolume(0.2F, 0.2F);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                service.pausePlayback();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // A permanent loss clears resumeOnFocus, so a later gain does not restart
                // playback.
                service.resumeOnFocus = false;
                service.stopPlayback();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                MusicService.sPlayer.currentPlayer.setVolume(1.0F, 1.0F);
                if (service.resumeOnFocus) {
                    service.startPlayback();
                }
            }
        }
    }


    /**
     * 焦点请求结果的回调
     */
    public interface FocusRequestCallback {
    }

    /**
     * 焦点变化的回调
     */
    public interface FocusChangeCallback {
    }
}
