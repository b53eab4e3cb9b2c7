/*
 * Shows a volume slider with a mute icon and value text, and closes itself after 5 seconds without
 * activity. A user drag writes the new level into viewState and queues a send that fires 100 ms
 * later with whatever level is current then. Message 2 calls finish and is re-armed by every
 * slider change, volume change and mute change. onDestroy undoes the listener registration and
 * drops all pending messages, so neither a send nor finish runs afterwards.
 */
package com.sp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.ConfiguredActivity;
import app.clicks.ViewClickListener;
import com.prology.R;

import java.lang.ref.WeakReference;

public class VolumeActivity extends ConfiguredActivity implements CallbackRegistry.VolumeListener {

    public static final int DEFAULT_INDEX = 0;
    public final ViewClickListener clickListener = new ViewClickListener(14, this);
    public ImageButton muteButton;
    public TextView volumeText;
    public SeekBar volumeSeekBar;
    public VolumeHandler handler;

    public final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == R.id.sb_volume) {
                // Skips repeats of the stored level, so a callback reporting the same position
                // neither vibrates nor queues a send; progress is cast to byte to compare with the
                // stored level.
                if (fromUser && viewState.dsp.volume.level != (byte) progress) {
                    deviceManager.vibrateOnTouch();
                    viewState.dsp.volume.level = (byte) progress;
                    // At most one send is pending. Later drags within 100 ms only update viewState
                    // and are picked up when the message fires.
                    if (!handler.hasMessages(1)) {
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                }
                // Kept outside the fromUser check, so changes made by the program also redraw the
                // text and icon.
                refreshVolumeUi();
            }
            // Outside the id check: any progress change restarts the 5 s auto-close by removing
            // the pending message and posting a fresh one.
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 5000);
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            deviceManager.vibrateOnTouch();
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            //do nothing
        }
    };

    /**
     * hideValue makes the text INVISIBLE rather than GONE, so the number is hidden while its
     * layout space stays.
     */
    public final void refreshVolumeUi() {
        muteButton.setImageResource(viewState.dsp.volume.isMuted() ? R.drawable.ic_vol_mute
                : R.drawable.ic_vol_sound);
        volumeText.setText(String.valueOf(viewState.dsp.volume.level));
        if (viewState.dsp.volume.hideValue) {
            volumeText.setVisibility(View.INVISIBLE);
        } else {
            volumeText.setVisibility(View.VISIBLE);
        }
    }

    public final void refreshVolumeProgress() {
        volumeSeekBar.setProgress(viewState.dsp.volume.level);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_volume);

        handler = new VolumeHandler(getMainLooper(), this);
        // Arms the auto-close at once, so the screen closes after 5 s even if it is never touched.
        handler.sendEmptyMessageDelayed(2, 5000);

        // Setup a click listener on the background
        LinearLayout background = findViewById(R.id.ll_volume);
        background.setOnClickListener(clickListener);

        // Setup a click listener on the content
        LinearLayout content = findViewById(R.id.ll_volume_content);
        content.setOnClickListener(clickListener);

        // Setup the mute button
        muteButton = findViewById(R.id.bn_mute);
        muteButton.setOnClickListener(clickListener);

        volumeText = findViewById(R.id.tv_volume);

        // Setup the seek bar
        volumeSeekBar = findViewById(R.id.sb_volume);
        volumeSeekBar.setOnSeekBarChangeListener(seekListener);
        // The maximum comes from device state, and onVolumeRangeChanged applies it again when that state
        // changes.
        volumeSeekBar.setMax(viewState.dsp.volume.max);

        // Setup the increase button
        ImageButton addButton = findViewById(R.id.bn_volume_add);
        addButton.setOnClickListener(clickListener);

        // Setup the decrease button
        ImageButton subButton = findViewById(R.id.bn_volume_sub);
        subButton.setOnClickListener(clickListener);

        deviceManager.callbackRegistry.volumeListeners.add(this);
    }

    @Override
    public final void onDestroy() {
        deviceManager.callbackRegistry.volumeListeners.remove(this);
        // Clears both the pending send and the auto-close.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Only the bar is set here; when setProgress changes the value, SeekBar calls seekListener
        // with fromUser false, which redraws the text and icon.
        refreshVolumeProgress();
    }

    @Override
    public final void onVolumeChanged() {
        refreshVolumeProgress();
        // Volume changes reported by the device count as activity and push the auto-close back.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    @Override
    public final void onMuteChanged() {
        refreshVolumeUi();
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    @Override
    public final void onVolumeRangeChanged() {
        // Max is set first because SeekBar clamps progress to its max, so a level above the old
        // max would otherwise be cut.
        volumeSeekBar.setMax(viewState.dsp.volume.max);
        refreshVolumeProgress();
    }

    public final class VolumeHandler extends Handler {
        public final WeakReference<Context> contextRef;

        public VolumeHandler(Looper looper, Context context) {
            super(looper);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            switch (msg.what) {
                case 1: {
                    // Version below 3 uses the short command and later ones the extended one; both
                    // send the level stored at delivery time.
                    if (viewState.info.version < 3) {
                        deviceManager.sendCommand(0x07, viewState.dsp.volume.level);
                    } else {
                        deviceManager.sendExtendedCommand(0x80, 0x01, viewState.dsp.volume.level);
                    }
                }
                break;
                // Reached only when 5 s pass with no re-arming.
                case 2: {
                    finish();
                }
                break;
            }
        }
    }
}
