/*
 * Lets the user set treble and bass on a signed scale from minus limit to plus limit, shown on
 * knobs whose progress runs from zero to twice the limit. When the user moves a knob, the shifted
 * value is stored at once and the value text is updated. A delayed message is queued only if none
 * is pending for that knob, so each knob has at most one send waiting. Callbacks registered in
 * onCreate and removed in onDestroy redraw the knobs, their ranges and the EQ type label.
 */
package com.sp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.ClickDispatcher;
import app.clicks.ExtendMenuActivity;
import app.image.ImageResourceCodec;
import com.prology.R;
import com.sp.widget.FontButton;
import com.sp.widget.MarqueeTextView;
import com.sp.widget.knob.RotaryKnobView;
import state.DspSettings;
import knob.KnobView;

import java.lang.ref.WeakReference;

/**
 * Screen with treble and bass knobs centred on zero plus an EQ type button. User moves go into
 * viewState.dsp first and reach the device later through trebleBassHandler, and link and transfer callbacks
 * redraw the controls from viewState.
 */
public class TrebleBassActivity extends ExtendMenuActivity implements CallbackRegistry.EqTypeListener,
        CallbackRegistry.ToneListener {

    public static final int DEFAULT_INDEX = 0;

    public ImageResourceCodec valueConverter;
    public TextView trebleValueText, bassValueText;
    public RotaryKnobView trebleKnob, bassKnob;
    public FontButton typeButton;
    public TrebleBassHandler trebleBassHandler;

    public final ClickDispatcher trebleBassClickListener = new ClickDispatcher(this, 11);

    /**
     * Shared by both knobs; the knob passed in decides which setting changes. Progress maps to
     * value as progress minus limit, so with limit 12 the progress range 0..24 becomes -12..+12
     * and progress 12 is 0.
     */
    public final KnobView.KnobListener knobListener = new KnobView.KnobListener() {
        @Override
        public final void onTrackingStarted() {
            deviceManager.vibrateOnTouch();
        }

        @Override
        public final void onTrackingStopped() {
            //do nothing
        }

        @Override
        public final void onProgressChanged(KnobView knobView, int progress, boolean fromUser) {
            if (knobView == trebleKnob) {
                if (fromUser) {
                    deviceManager.vibrateOnTouch();
                    // The knob starts at zero, the device value is centred on zero
                    viewState.dsp.treble.value = (byte) (progress - Math.abs(-viewState.dsp.treble.limit));

                    // Later moves within the 500 ms only change viewState. The handler reads the
                    // value when it fires, so the last position reached is the one that gets sent.
                    if (!trebleBassHandler.hasMessages(1)) {
                        trebleBassHandler.sendEmptyMessageDelayed(1, 500);
                    }
                }
                // Outside the fromUser check, so any progress callback, from the user or not,
                // refreshes the text.
                trebleValueText.setText(String.valueOf(viewState.dsp.treble.value));
            } else if (knobView == bassKnob) {
                if (fromUser) {
                    deviceManager.vibrateOnTouch();
                    // Same shift as treble, using the bass limit.
                    viewState.dsp.bass.value = (byte) (progress - Math.abs(-viewState.dsp.bass.limit));

                    // Message 2 is the bass counterpart of message 1, so treble and bass are
                    // delayed and sent independently.
                    if (!trebleBassHandler.hasMessages(2)) {
                        trebleBassHandler.sendEmptyMessageDelayed(2, 500);
                    }
                }
                bassValueText.setText(String.valueOf(viewState.dsp.bass.value));
            }
        }
    };

    /**
     * Inverse of the listener's mapping, value plus limit: value -12 with limit 12 sets progress
     * 0, and value 0 sets the midpoint 12.
     */
    public final void refreshTrebleKnob() {
        trebleKnob.setProgress(Math.abs(-viewState.dsp.treble.limit) + viewState.dsp.treble.value);
    }

    /**
     * Same inverse mapping with the bass limit.
     */
    public final void refreshBassKnob() {
        bassKnob.setProgress(Math.abs(-viewState.dsp.bass.limit) + viewState.dsp.bass.value);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_treble_bass);

        title = getString(R.string.title_treble_bass);
        requestCode = 91;
        valueConverter = new ImageResourceCodec(8);
        // Bound to the main looper, so the delayed sends run on the UI thread, the same thread as
        // the listener that writes viewState.
        trebleBassHandler = new TrebleBassHandler(getMainLooper(), this);

        // Treble controls
        RelativeLayout trebleSection = findViewById(R.id.ll_treble_bass_treble);
        trebleValueText = trebleSection.findViewById(R.id.tv_knob);
        trebleKnob = trebleSection.findViewById(R.id.kv_seek);
        trebleKnob.setOnKnobListener(knobListener);
        // Span of the signed range: limit minus negative limit is twice the limit, for example 24
        // for limit 12. It is set here so the progress applied in onStart has its full range.
        trebleKnob.setMaxProgress(viewState.dsp.treble.limit - -viewState.dsp.treble.limit);
        MarqueeTextView trebleLabel = trebleSection.findViewById(R.id.tv_knob_label);
        trebleLabel.setText(getString(R.string.treble));
        // Treble add
        ImageButton trebleAddButton = findViewById(R.id.bn_treble_bass_treble_add);
        trebleAddButton.setOnClickListener(trebleBassClickListener);
        // Treble subtract
        ImageButton trebleSubButton = findViewById(R.id.bn_treble_bass_treble_sub);
        trebleSubButton.setOnClickListener(trebleBassClickListener);

        // Bass controls
        RelativeLayout bassSection = findViewById(R.id.ll_treble_bass_bass);
        bassValueText = bassSection.findViewById(R.id.tv_knob);
        bassKnob = bassSection.findViewById(R.id.kv_seek);
        bassKnob.setOnKnobListener(knobListener);
        // Same span rule with the bass limit.
        bassKnob.setMaxProgress(viewState.dsp.bass.limit - -viewState.dsp.bass.limit);
        TextView bassLabel = bassSection.findViewById(R.id.tv_knob_label);
        bassLabel.setText(getString(R.string.bass));
        // Bass add
        ImageButton bassAddButton = findViewById(R.id.bn_treble_bass_bass_add);
        bassAddButton.setOnClickListener(trebleBassClickListener);
        // Bass subtract
        ImageButton bassSubButton = findViewById(R.id.bn_treble_bass_bass_sub);
        bassSubButton.setOnClickListener(trebleBassClickListener);

        // EQ type button
        typeButton = findViewById(R.id.bn_treble_bass_type);
        typeButton.setOnClickListener(trebleBassClickListener);

        // Paired with the removals in onDestroy; until onStart the controls still show layout
        // defaults.
        deviceManager.callbackRegistry.eqTypeListeners.add(this);
        deviceManager.callbackRegistry.toneListeners.add(this);
    }

    @Override
    public final void onDestroy() {
        deviceManager.callbackRegistry.eqTypeListeners.remove(this);
        deviceManager.callbackRegistry.toneListeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Redraws from viewState on every start, so changes made while the screen was hidden show
        // up.
        refreshTrebleKnob();
        refreshBassKnob();
        typeButton.setText(DspSettings.EqSettings.typeLabel(this, viewState.dsp.eq.type));
    }

    @Override
    public final void onBassChanged() {
        refreshBassKnob();
    }

    @Override
    public final void onEqTypeChanged() {
        typeButton.setText(DspSettings.EqSettings.typeLabel(this, viewState.dsp.eq.type));
    }

    @Override
    public final void onTrebleChanged() {
        refreshTrebleKnob();
    }

    @Override
    public final void onTrebleBassRangeChanged() {
        // New limits change both the knob span and the value-to-progress offset, so the max is set
        // before progress is refreshed.
        trebleKnob.setMaxProgress(viewState.dsp.treble.limit - -viewState.dsp.treble.limit);
        bassKnob.setMaxProgress(viewState.dsp.bass.limit - -viewState.dsp.bass.limit);
        refreshTrebleKnob();
        refreshBassKnob();
    }

    public final void onLinkUp() {
        //do nothing
    }

    @Override
    public final void onBassBoostChanged() {
        //do nothing
    }

    @Override
    public final void onBassBoostRangeChanged() {
        //do nothing
    }

    /**
     * Sends the stored treble (what 1) or bass (what 2) when a delayed message fires. It reads
     * viewState at delivery time instead of carrying a value in the message, and returns early if
     * the weakly held context has been cleared.
     */
    public final class TrebleBassHandler extends Handler {
        public final WeakReference<Context> contextRef;

        public TrebleBassHandler(Looper looper, Context context) {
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
                    // Protocol version below 3 takes the short command and later versions the
                    // extended one; both carry the signed treble byte.
                    if (viewState.info.version < 3) {
                        deviceManager.sendCommand(0x09, viewState.dsp.treble.value);
                    } else {
                        deviceManager.sendExtendedCommand(0x8A, 0x11, viewState.dsp.treble.value);
                    }
                }
                break;
                case 2: {
                    // Same version split for bass.
                    if (viewState.info.version < 3) {
                        deviceManager.sendCommand(0x0A, viewState.dsp.bass.value);
                    } else {
                        deviceManager.sendExtendedCommand(0x8A, 0x12, viewState.dsp.bass.value);
                    }
                }
                break;
            }
        }
    }
}
