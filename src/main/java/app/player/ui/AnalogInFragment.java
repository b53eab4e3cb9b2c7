/*
 * Shows two knobs, main volume and subwoofer gain, that mirror and edit the shared device state. A
 * user turn writes the new value into playerState at once and schedules a delayed handler message.
 * The command to the head unit is therefore queued at most once per 100 ms window per knob, and it
 * carries whatever value the state holds when it fires. Service callbacks and onResume push state
 * back onto the knobs, and the number labels are written only inside knobListener. Listeners join
 * the service lists in onCreateView and leave them in onDestroyView, so state callbacks reach only
 * live views.
 */
package app.player.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.ClickDispatcher;
import app.image.ImageResourceCodec;
import com.prology.R;
import com.sp.widget.MarqueeTextView;
import com.sp.widget.knob.ProgressKnobView;
import knob.KnobView;

import java.lang.ref.WeakReference;

/**
 * This class shows Analog-IN volume settings.
 */
public class AnalogInFragment extends BaseSettingsFragment implements CallbackRegistry.SubwooferSettingsListener, CallbackRegistry.VolumeListener {
    public static final int NO_SOURCE = 0;

    /** Volume state handler delay */
    private static final int VOLUME_HANDLER_DELAY = 100;

    public TextView mainVolumeLabel;
    public ProgressKnobView mainVolumeKnob;

    public TextView subwooferVolumeLabel;
    public ProgressKnobView subwooferVolumeKnob;

    public VolumeHandler volumeHandler;

    public ImageResourceCodec paletteTranscoder;

    /**
     * Serves both knobs and tells them apart by identity. Only user turns change state and queue
     * commands, but every progress change rewrites the matching label.
     */
    public final KnobView.KnobListener knobListener = new KnobView.KnobListener() {
        @Override
        public void onProgressChanged(KnobView knob, int progress, boolean fromUser) {
            if (knob == mainVolumeKnob) {
                if (fromUser) {
                    final byte mainVolume = (byte) progress;
                    // Equal values are skipped, so a move that lands on the current level neither
                    // vibrates nor queues a send.
                    if (playerState.audio.volume.level != mainVolume) {
                        playerService.vibrateOnTouch();
                        playerState.audio.volume.level = mainVolume;

                        // A pending message already reads the newest level when it fires, so fast
                        // turns collapse into one send instead of one per step.
                        if (!volumeHandler.hasMessages(1)) {
                            volumeHandler.sendEmptyMessageDelayed(1, VOLUME_HANDLER_DELAY);
                        }
                    }
                }

                mainVolumeLabel.setText(playerState.audio.volume.isMuted() ? "0" : String.valueOf(playerState.audio.volume.level));
            } else if (knob == subwooferVolumeKnob) {
                if (fromUser) {
                    // Knob progress runs from 0 to max - min, so subtracting |min| maps it back to
                    // the signed gain. For example, with min -12, progress 5 gives -7.
                    final byte subwooferVolume = (byte) (progress - Math.abs(playerState.audio.subwoofer.min));
                    if (playerState.audio.subwoofer.value != subwooferVolume) {
                        playerService.vibrateOnTouch();

                        playerState.audio.subwoofer.value = subwooferVolume;

                        if (!volumeHandler.hasMessages(2)) {
                            volumeHandler.sendEmptyMessageDelayed(2, VOLUME_HANDLER_DELAY);
                        }
                    }
                }

                // The subwoofer label also reads the main volume mute flag, so it shows 0 whenever
                // the main volume is muted.
                subwooferVolumeLabel.setText(playerState.audio.volume.isMuted() ? "0" : String.valueOf(playerState.audio.subwoofer.value));
            }
        }

        @Override
        public void onTrackingStarted() {
            playerService.vibrateOnTouch();
        }

        @Override
        public void onTrackingStopped() {

        }
    };

    public final ClickDispatcher volumeClickListener = new ClickDispatcher(this, 16);

    /**
     * Sends the commands on the main looper. Message 1 sends the main volume and message 2 sends
     * the subwoofer gain, and each reads the state at delivery time rather than when it was
     * scheduled.
     */
    public final class VolumeHandler extends Handler {
        public final WeakReference<Context> contextRef;

        public VolumeHandler(Looper looper, Context context) {
            super(looper);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // Only a weak reference to the context is held; once it is cleared, queued sends are
            // dropped.
            if (contextRef.get() == null) {
                return;
            }

            switch (message.what) {
                case 1:
                    // System versions below 3 get the two-argument command, and newer ones get the
                    // three-argument form.
                    if (playerState.system.version < 3) {
                        playerService.sendCommand(7, playerState.audio.volume.level);
                    } else {
                        playerService.sendCommand3(128, 1, playerState.audio.volume.level);
                    }
                    break;
                case 2:
                    playerService.sendCommand3(138, 9, playerState.audio.subwoofer.value);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_analog_in, container, false);

        // Initialize Main Volume knob.
        RelativeLayout mainVolume = view.findViewById(R.id.ll_analog_in_main_volume);
        mainVolumeLabel = mainVolume.findViewById(R.id.tv_knob);
        mainVolumeKnob = mainVolume.findViewById(R.id.kv_seek);
        mainVolumeKnob.setOnKnobListener(knobListener);
        // Knob max equals the volume max, so knob progress and the volume level are the same
        // number.
        mainVolumeKnob.setMaxProgress(playerState.audio.volume.max);

        MarqueeTextView mainVolumeLabelTitle = mainVolume.findViewById(R.id.tv_knob_label);
        mainVolumeLabelTitle.setText(getString(R.string.main_volume));

        ImageButton mainVolumeAdd = view.findViewById(R.id.bn_analog_in_main_volume_add);
        mainVolumeAdd.setOnClickListener(volumeClickListener);
        ImageButton mainVolumeSub = view.findViewById(R.id.bn_analog_in_main_volume_sub);
        mainVolumeSub.setOnClickListener(volumeClickListener);

        // Initialize Subwoofer gain knob.
        RelativeLayout subwooferVolume = view.findViewById(R.id.ll_analog_in_subwoofer_volume);
        subwooferVolumeLabel = subwooferVolume.findViewById(R.id.tv_knob);
        subwooferVolumeKnob = subwooferVolume.findViewById(R.id.kv_seek);
        subwooferVolumeKnob.setOnKnobListener(knobListener);
        // The span max - min shifts the signed gain range to start at zero; for example, min -10
        // and max 10 give a knob range of 0 to 20.
        subwooferVolumeKnob.setMaxProgress(playerState.audio.subwoofer.max - playerState.audio.subwoofer.min);

        MarqueeTextView subwooferVolumeLabelTitle = subwooferVolume.findViewById(R.id.tv_knob_label);
        subwooferVolumeLabelTitle.setText(getString(R.string.subwoofer_volume));

        ImageButton subwooferVolumeAdd = view.findViewById(R.id.bn_analog_in_subwoofer_volume_add);
        subwooferVolumeAdd.setOnClickListener(volumeClickListener);
        ImageButton subwooferVolumeSub = view.findViewById(R.id.bn_analog_in_subwoofer_volume_sub);
        subwooferVolumeSub.setOnClickListener(volumeClickListener);

        // Register state listeners.
        playerService.listeners.subwooferSettingsListeners.add(this);
        playerService.listeners.volumeListeners.add(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregister state listeners.
        playerService.listeners.subwooferSettingsListeners.remove(this);
        playerService.listeners.volumeListeners.remove(this);

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Brings both knobs to the current state on each resume, whatever arrived while the
        // fragment was not in front.
        updateMainVolumeProgress();
        updateSubwooferProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        paletteTranscoder = new ImageResourceCodec(8);

        // Built in onCreate, before onCreateView wires the knobs, so knobListener always finds a
        // handler. It runs on the main looper, so sends happen on the UI thread.
        volumeHandler = new VolumeHandler(requireContext().getMainLooper(), getContext());
    }

    @Override
    public void onSwfCfRangeChanged() {
    }

    @Override
    public void onSwfVolRangeChanged() {
        // Update visual state of Subwoofer knob.
        subwooferVolumeKnob.setMaxProgress(playerState.audio.subwoofer.max - playerState.audio.subwoofer.min);
        // Progress is recomputed after the new range is set, so it uses the new min offset.
        updateSubwooferProgress();
    }

    @Override
    public void onSubwooferLevelChanged() {
    }

    @Override
    public void onSubwooferLevelRangeChanged() {
    }

    @Override
    public void onSwfVolChanged() {
        updateSubwooferProgress();
    }

    @Override
    public void onSwfCfChanged() {
    }

    @Override
    public void onVolumeRangeChanged() {
        // Update visual state of Main Volume knob.
        mainVolumeKnob.setMaxProgress(playerState.audio.volume.max);
        updateMainVolumeProgress();
    }

    @Override
    public void onMuteChanged() {
        updateMainVolumeProgress();
        updateSubwooferProgress();
    }

    @Override
    public void onVolumeChanged() {
        updateMainVolumeProgress();
    }

    /**
     * Shows actual Main Volume state.
     */
    public void updateMainVolumeProgress() {
        // Muting only moves the knob to zero and leaves the stored level alone, so unmuting
        // restores the previous position.
        mainVolumeKnob.setProgress(playerState.audio.volume.isMuted() ? 0 : playerState.audio.volume.level);
    }

    /**
     * Shows actual Subwoofer Gain state.
     */
    public void updateSubwooferProgress() {
        // Adds |min| back to the signed gain, which inverts the mapping in knobListener; for
        // example, min -12 and value -7 give progress 5. A main volume mute also zeroes this knob.
        subwooferVolumeKnob.setProgress(
                playerState.audio.volume.isMuted() ? 0 : Math.abs(playerState.audio.subwoofer.min) + playerState.audio.subwoofer.value
        );
    }
}
