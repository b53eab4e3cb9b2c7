/*
 * Screen for picking one of two zones and adjusting balance, driven by the shared
 * viewState.audio.zone values. The activity registers as a zone and fader/balance listener on
 * deviceManager's callbackRegistry and refreshes its views from each callback. When the user moves
 * the balance bar, the new value is written into viewState at once. A delayed message to
 * ZoneHandler then sends the latest value to the device, using a command chosen by the device
 * version.
 */
package com.sp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import app.image.ImageResourceCodec;
import app.bluetooth.sync.CallbackRegistry;
import text.StringBuilders;
import app.clicks.ExtendMenuActivity;
import app.clicks.ZoneClickListener;

import com.prology.R;
import com.sp.widget.FontButton;

import java.lang.ref.WeakReference;

public class ZoneActivity extends ExtendMenuActivity implements CallbackRegistry.ZoneListener,
        CallbackRegistry.FaderBalanceListener {

    /**
     * A zone value of 0 highlights the first button and 1 highlights the second.
     */
    public static final int DEFAULT_ZONE = 0;

    public final ZoneClickListener zoneClickListener = new ZoneClickListener();
    public FontButton zone1Button;
    public FontButton zone2Button;
    public TextView rangeMinView;
    public TextView rangeMaxView;
    public TextView balanceView;
    public SeekBar balanceBar;
    public ZoneHandler zoneHandler;
    public ImageResourceCodec formatter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_zone);
        title = getString(R.string.title_zone);
        requestCode = 91;
        // Builds the range labels through formatGain and the balance label through formatSigned.
        formatter = new ImageResourceCodec(8);
        // Bound to the main looper, so the balance command is sent on the UI thread.
        zoneHandler = new ZoneHandler(getMainLooper(), this);

        zone1Button = findViewById(R.id.bn_zone_1);
        zone1Button.setText(StringBuilders.of("2131624185 1"));
        zone1Button.setOnClickListener(zoneClickListener);

        zone2Button = findViewById(R.id.bn_zone_2);
        zone2Button.setText(StringBuilders.of("2131624185 2"));
        zone2Button.setOnClickListener(zoneClickListener);

        rangeMinView = findViewById(R.id.tv_zone_range_min);
        rangeMaxView = findViewById(R.id.tv_zone_range_max);
        balanceView = findViewById(R.id.tv_balance);

        balanceBar = findViewById(R.id.sb_balance);
        balanceBar.setOnSeekBarChangeListener(balanceListener);
        // The seek bar spans -range..range, shifted to start at 0.
        balanceBar.setMax(viewState.audio.zone.range - (-viewState.audio.zone.range));

        // Matched by the removals in onDestroy, so callbacks stop once the activity is destroyed.
        deviceManager.callbackRegistry.zoneListeners.add(this);
        deviceManager.callbackRegistry.faderBalanceListeners.add(this);
    }

    @Override
    public void onDestroy() {
        deviceManager.callbackRegistry.zoneListeners.remove(this);
        deviceManager.callbackRegistry.faderBalanceListeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateRangeText();
        updateZone1Color();
        updateZone2Color();
        // Progress is range plus balance. For example, range 10 and balance -3 give progress 7.
        balanceBar.setProgress(Math.abs(-viewState.audio.zone.range) + viewState.audio.zone.balance);
    }

    @Override
    public void onFaderBalanceRangeChanged() {
        // range * 2 is the same span that onCreate sets as range - (-range).
        balanceBar.setMax(viewState.audio.zone.range * 2);
        updateRangeText();
    }

    /**
     * Fader changes do not affect anything on this screen.
     */
    @Override
    public void onFaderChanged() {
    }

    @Override
    public void onBalanceChanged() {
        // A programmatic setProgress reaches onProgressChanged with fromUser false, so only the
        // label updates and no command is sent.
        this.balanceBar.setProgress(Math.abs(-viewState.audio.zone.range) + viewState.audio.zone.balance);
    }

    @Override
    public void onZoneChanged() {
        updateZone1Color();
        updateZone2Color();
    }

    public final void updateZone1Color() {
        // Yellow marks the selected zone and white the rest, so a zone value other than 0 or 1
        // highlights neither button.
        if (viewState.audio.zone.zone == DEFAULT_ZONE) {
            zone1Button.setTextColor(getColor(R.color.yellow));
        } else {
            zone1Button.setTextColor(getColor(android.R.color.white));
        }
    }

    public final void updateZone2Color() {
        // Zone 2 matches zone 1.
        if (viewState.audio.zone.zone == DEFAULT_ZONE + 1) {
            zone2Button.setTextColor(getColor(R.color.yellow));
        } else {
            zone2Button.setTextColor(getColor(android.R.color.white));
        }
    }

    public final void updateRangeText() {
        // The labels show the symmetric limits. With range 10 they show -10 and 10.
        rangeMinView.setText(formatter.formatGain(this, -this.viewState.audio.zone.range));
        rangeMaxView.setText(formatter.formatGain(this, this.viewState.audio.zone.range));
    }

    public final class ZoneHandler extends Handler {

        public final WeakReference<Context> contextRef;

        public ZoneHandler(Looper looper, Context context) {
            super(looper);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = contextRef.get();
            // If the context has been collected, the message is dropped.
            if (context == null) return;
            // Message 1 sends the pending balance value to the device.
            if (msg.what == 1) {
                // Devices below version 3 take command 13 with the balance. Version 3 and later
                // take extended command 138 with sub-code 21.
                if (viewState.device.version < 3) {
                    deviceManager.sendCommand(13, viewState.audio.zone.balance);
                } else {
                    deviceManager.sendExtendedCommand(138, 21, viewState.audio.zone.balance);
                }
            }
        }
    }

    public final SeekBar.OnSeekBarChangeListener balanceListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Reverses the onStart mapping. With progress 7 and range 10, this gives -3.
                // Narrowing to byte wraps any value outside -128..127.
                byte balance = (byte) (progress - Math.abs(-viewState.audio.zone.range));
                // If the value is unchanged, there is no vibration and no send.
                if (viewState.audio.zone.balance != balance) {
                    deviceManager.vibrateOnTouch();
                    viewState.audio.zone.balance = balance;
                    // At most one send is pending. Further moves within 100 ms only update
                    // viewState, and the handler reads the newest balance when it fires.
                    if (!zoneHandler.hasMessages(1)) {
                        zoneHandler.sendEmptyMessageDelayed(1, 100L);
                    }
                }
            }
            // This also runs for setProgress calls, so the label follows the bar after onStart and
            // onBalanceChanged.
            balanceView.setText(formatter.formatSigned(ZoneActivity.this, viewState.audio.zone.balance));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Vibrates once when a drag begins, separate from the vibration on each value change.
            deviceManager.vibrateOnTouch();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
}
