/*
 * Dialog screen for choosing between crossover modes 1 and 2, with the radio group preset from
 * DeviceConfig.current on every start. When request 1 returns RESULT_OK, the checked button is
 * sent to the device as 1 or 2 and the screen closes. If an xover type change leaves a mode other
 * than 1 or 2, the screen closes itself.
 */
package com.sp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.prology.R;
import com.sp.widget.FontButton;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.ClickDispatcher;
import app.clicks.ConfiguredActivity;

/**
 * 分频模式选择器
 */
public class XoverSelectorActivity extends ConfiguredActivity implements CallbackRegistry.XoverTypeListener {
    /**
     * Request code whose OK result sends the checked mode; onDestroy closes it.
     */
    private static final int REQUEST_CHOOSE_SPEAKER = 1;
    public static final int DEFAULT_INDEX = 0;

    public RadioGroup modeGroup;
    public final ClickDispatcher clickListener = new ClickDispatcher(this, 14);

    /**
     * 设备重置监听器
     */
    @Override
    public final void onXoverTypeChanged() {
        byte mode = DeviceConfig.current.xover.mode;
        // Only modes 1 and 2 are offered here; any other mode means the choice no longer applies.
        if (mode != 1 && mode != 2) {
            finish();
            return;
        }
        checkCurrentMode();
    }

    public final void checkCurrentMode() {
        // Mode 2 checks tmw; every other mode, including 1, checks mtw.
        if (DeviceConfig.current.xover.mode == 2) {
            modeGroup.check(R.id.bn_xover_x3w_tmw);
        } else {
            modeGroup.check(R.id.bn_xover_x3w_mtw);
        }
    }

    /**
     * 选择结束回调
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_SPEAKER && resultCode == RESULT_OK) {
            // mtw sends 1 and tmw sends 2, the same values checkCurrentMode maps back. With
            // neither button checked nothing is sent, but the screen still closes.
            if (modeGroup.getCheckedRadioButtonId() == R.id.bn_xover_x3w_mtw) {
                deviceManager.sendCommand3(0x8a, 6, 1);
            } else if (modeGroup.getCheckedRadioButtonId() == R.id.bn_xover_x3w_tmw) {
                deviceManager.sendCommand3(0x8a, 6, 2);
            }
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_xover_selector);

        // Preset so the caller gets RESULT_CANCELED unless some other result is set before
        // finishing.
        setResult(RESULT_CANCELED);

        LinearLayout wrapLayout = findViewById(R.id.ll_xover_selector);
        wrapLayout.setOnClickListener(clickListener);

        LinearLayout contentLayout = findViewById(R.id.ll_xover_selector_content);
        contentLayout.setOnClickListener(clickListener);

        modeGroup = findViewById(R.id.gp_xover_x3w_selector);

        FontButton cancelButton = findViewById(R.id.bn_confirm_no);
        cancelButton.setOnClickListener(clickListener);

        FontButton confirmButton = findViewById(R.id.bn_confirm_yes);
        confirmButton.setOnClickListener(clickListener);

        // Registered after modeGroup is found, because the callback checks a radio button.
        deviceManager.callbacks.xoverTypeListeners.add(this);
    }

    @Override
    public final void onDestroy() {
        finishActivity(REQUEST_CHOOSE_SPEAKER);
        deviceManager.callbacks.xoverTypeListeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Presets the radio group from the current mode on every start.
        checkCurrentMode();
    }
}
