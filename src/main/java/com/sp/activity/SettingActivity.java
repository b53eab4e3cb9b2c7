/*
 * Builds a settings screen whose rows are shown or hidden from the capability flags in the shared
 * viewState, and keeps the dimmer status, dimmer times and display switch in step with that state.
 * onCreate finds the views, attaches the shared click listener, sets visibility and registers this
 * screen for dimmer and display callbacks. onStart paints the current values and version labels,
 * the callbacks repaint them on change, and onDestroy unregisters. Dragging the display bar writes
 * viewState.system.displayOn and sends a command whose form depends on the device protocol
 * version. Results from child screens with request codes 1, 3 and 4 send a command or repaint
 * dimmer values.
 */
package com.sp.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.BaseMusicActivity;
import app.clicks.ViewClickListener;
import app.player.PlayerUtils;

import com.prology.R;
import com.sp.widget.FontButton;

/**
 * Settings screen for the connected device. Rows appear according to the capability flags in
 * viewState.deviceInfo, and the dimmer and display values are refreshed from device sync and
 * display callbacks.
 */
public class SettingActivity extends BaseMusicActivity implements CallbackRegistry.DimmerListener, CallbackRegistry.DisplayListener {

    public LinearLayout eqRow;
    public LinearLayout trebleBassRow;
    public LinearLayout faderBalanceRow;
    public LinearLayout subwooferLoudnessRow;
    public LinearLayout timeAlignmentRow;
    public LinearLayout xoverRow;
    public LinearLayout delayRow;
    public LinearLayout rgbRow;
    public LinearLayout rgbZone1Row;
    public LinearLayout rgbZone2Row;
    public LinearLayout rgbZone3Row;
    public LinearLayout rgbZoneAllRow;
    
    public LinearLayout dimmerRow;
    public TextView dimmerStatusText;
    public LinearLayout dimmerTimeRow;

    public TextView dimmerTimeOnText;
    public TextView dimmerTimeOffText;

    public LinearLayout displayRow;
    public SeekBar displaySeekBar;
    public FontButton factoryResetButton;
    public TextView versionText;
    public TextView mcuVersionText;
    public static final int defaultValue = 0;

    public PlayerUtils valueFormatter;

    public String mcuVersion;

    /**
     * A single instance serves every clickable row and the factory reset button wired in onCreate.
     */
    public final ViewClickListener rowClickListener = new ViewClickListener(10, this);


    public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The id check means only the display bar can drive the display command, even if this
            // listener is attached to other bars.
            if (seekBar.getId() == R.id.sb_setting_display_on) {
                if (fromUser) {
                    // Only user drags send a command. The setProgress calls in onStart and
                    // onDisplayOnChanged arrive with fromUser false, so repainting from device state
                    // never echoes back to the device. Progress 0 means off and any other value
                    // means on.
                    viewState.system.displayOn = progress != 0;
                    applyDisplaySetting();
                }
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar bar) {
            // Touch feedback fires once per drag, when it starts, not on each progress step.
            deviceManager.vibrateOnTouch();
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        title = getString(R.string.title_setting);
        requestCode = 56;

        valueFormatter = new PlayerUtils();

        //版本信息
        mcuVersion = new String(viewState.deviceInfo.mcuVersion).trim();

        // Each row gets the shared listener before its visibility is decided, so a row that starts
        // hidden already responds to clicks if it is shown later.
        this.eqRow = (LinearLayout) findViewById(R.id.ll_setting_eq);
        this.eqRow.setOnClickListener(this.rowClickListener);
        this.trebleBassRow = (LinearLayout) findViewById(R.id.ll_setting_treble_bass);
        this.trebleBassRow.setOnClickListener(this.rowClickListener);
        this.faderBalanceRow = (LinearLayout) findViewById(R.id.ll_setting_fader_balance);
        this.faderBalanceRow.setOnClickListener(this.rowClickListener);
        
        this.subwooferLoudnessRow = (LinearLayout) findViewById(R.id.ll_setting_subwoofer_loudness);
        this.subwooferLoudnessRow.setOnClickListener(this.rowClickListener);
        this.timeAlignmentRow = (LinearLayout) findViewById(R.id.ll_setting_time_alignment);
        this.timeAlignmentRow.setOnClickListener(this.rowClickListener);
        this.xoverRow = (LinearLayout) findViewById(R.id.ll_setting_xover);
        this.xoverRow.setOnClickListener(this.rowClickListener);
        this.delayRow = (LinearLayout) findViewById(R.id.ll_setting_delay);
        this.delayRow.setOnClickListener(this.rowClickListener);
        this.rgbRow = (LinearLayout) findViewById(R.id.ll_setting_rgb);
        this.rgbRow.setOnClickListener(this.rowClickListener);
        this.rgbZone1Row = (LinearLayout) findViewById(R.id.ll_setting_rgb_zone_1);
        this.rgbZone1Row.setOnClickListener(this.rowClickListener);
        this.rgbZone2Row = (LinearLayout) findViewById(R.id.ll_setting_rgb_zone_2);
        this.rgbZone2Row.setOnClickListener(this.rowClickListener);
        this.rgbZone3Row = (LinearLayout) findViewById(R.id.ll_setting_rgb_zone_3);
        this.rgbZone3Row.setOnClickListener(this.rowClickListener);
        this.rgbZoneAllRow = (LinearLayout) findViewById(R.id.ll_setting_rgb_zone_all);
        this.rgbZoneAllRow.setOnClickListener(this.rowClickListener);
        this.dimmerRow = (LinearLayout) findViewById(R.id.ll_setting_dimmer);
        ((LinearLayout)findViewById(R.id.ll_setting_dimmer_status)).setOnClickListener(this.rowClickListener);
        // The dimmer row itself has no listener. Clicks go to its status, time-on and time-off
        // sub-rows instead.
        this.dimmerStatusText = (TextView) findViewById(R.id.tv_dimmer_status);
        this.dimmerTimeRow = (LinearLayout) findViewById(R.id.ll_setting_dimmer_time);
        ((LinearLayout)findViewById(R.id.ll_setting_dimmer_time_on)).setOnClickListener(this.rowClickListener);
        ((LinearLayout)findViewById(R.id.ll_setting_dimmer_time_off)).setOnClickListener(this.rowClickListener);
        this.dimmerTimeOnText = (TextView) findViewById(R.id.tv_setting_dimmer_time_on);
        this.dimmerTimeOffText = (TextView) findViewById(R.id.tv_setting_dimmer_time_off);

        this.displayRow = (LinearLayout) findViewById(R.id.ll_setting_display);
        this.displayRow.setOnClickListener(this.rowClickListener);
        this.displaySeekBar = (SeekBar) findViewById(R.id.sb_setting_display_on);
        this.displaySeekBar.setOnSeekBarChangeListener(this.seekBarListener);

        this.factoryResetButton = (FontButton) findViewById(R.id.bn_setting_factory);
        this.factoryResetButton.setOnClickListener(this.rowClickListener);

        this.versionText=(TextView)findViewById(R.id.tv_setting_version);
        this.mcuVersionText=(TextView)findViewById(R.id.tv_setting_version_mcu);

        // These seven rows stay hidden whatever the device reports. Only the RGB, dimmer, display
        // and reset controls follow viewState.deviceInfo.
        this.eqRow.setVisibility(View.GONE);
        this.trebleBassRow.setVisibility(View.GONE);
        this.faderBalanceRow.setVisibility(View.GONE);
        this.subwooferLoudnessRow.setVisibility(View.GONE);
        this.timeAlignmentRow.setVisibility(View.GONE);
        this.xoverRow.setVisibility(View.GONE);
        this.delayRow.setVisibility(View.GONE);
        this.rgbRow.setVisibility(viewState.deviceInfo.supportRgb ? View.VISIBLE : View.GONE);
        this.rgbZone1Row.setVisibility(viewState.deviceInfo.supportRgbZone1 ? View.VISIBLE : View.GONE);
        this.rgbZone2Row.setVisibility(viewState.deviceInfo.supportRgbZone2 ? View.VISIBLE : View.GONE);
        // The third zone row follows supportRgbExtra, not a zone-specific flag.
        this.rgbZone3Row.setVisibility(viewState.deviceInfo.supportRgbExtra ? View.VISIBLE : View.GONE);
        this.rgbZoneAllRow.setVisibility(viewState.deviceInfo.supportRgbAll ? View.VISIBLE : View.GONE);
        this.dimmerRow.setVisibility(viewState.deviceInfo.supportDimmer ? View.VISIBLE : View.GONE);
        // The time row starts hidden. updateDimmerStatus, which runs in onStart, shows it only for
        // the one dimmer type and value pair it checks.
        this.dimmerTimeRow.setVisibility(View.GONE);
        this.displayRow.setVisibility(viewState.deviceInfo.supportDisplay ? View.VISIBLE : View.GONE);
        if (viewState.deviceInfo.supportReset){
            this.factoryResetButton.setVisibility(View.VISIBLE);
        }else {
            this.factoryResetButton.setVisibility(View.GONE);
        }

        // trim removes leading and trailing characters up to the space character, NUL included. A
        // buffer holding only such padding therefore leaves mcuVersion empty, and the MCU line
        // stays hidden.
        if(!mcuVersion.isEmpty()){
            this.mcuVersionText.setVisibility(View.VISIBLE);
        }else {
            this.mcuVersionText.setVisibility(View.GONE);
        }
        // Registration comes after every view is found, because the callbacks write straight into
        // those views. Each add has a matching remove in onDestroy.
        deviceManager.callbacks.dimmerListeners.add(this);
        deviceManager.callbacks.displayListeners.add(this);
    }

    @Override
    public final void onDestroy() {

        // Closes any child screen still open under request codes 1, 3 or 4, the same codes
        // onActivityResult handles.
        finishActivity(1);
        finishActivity(3);
        finishActivity(4);

        // Removing the listeners stops later device events from reaching a destroyed screen and
        // its views, and drops the registry's reference to this activity.
        deviceManager.callbacks.dimmerListeners.remove(this);
        deviceManager.callbacks.displayListeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 sends command 3 with value 144 only when the result is RESULT_OK. Any
        // other result sends nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                deviceManager.sendCommand(3, 144);
            }
        } else if (requestCode == 3) {
            // Codes 3 and 4 repaint whatever the result code is, so a cancelled child screen still
            // leaves the labels matching viewState.
            updateDimmerStatus();
        } else if (requestCode == 4) {
            updateDimmerTimes();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Repainting here makes the values current each time the screen becomes visible, not only
        // after a callback has fired.
        updateDimmerStatus();
        updateDimmerTimes();
        // The bar works as a two-state switch: true maps to progress 1 and false to 0.
        this.displaySeekBar.setProgress(viewState.system.displayOn ? 1 : 0);

        // 获取APP版本号
        String versionLabel=this.getString(R.string.setting_version);
        // The app version comes from the package manager for this package and is appended to the
        // label text.
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(),0);
            versionLabel+=packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Concatenating null appends the four letters "null", so on failure the label reads as
            // the version text followed by "null".
            versionLabel+=null;
        }
        this.versionText.setText(versionLabel);
        // 获取MCU版本号
        String mcuVersionLabel=this.getString(R.string.setting_mcu);
        // mcuVersion is read once in onCreate. Later onStart calls show that same value, even if
        // the device state changes in the meantime.
        mcuVersionLabel+=this.mcuVersion;
        this.mcuVersionText.setText(mcuVersionLabel);
    }

    public final void applyDisplaySetting() {
        // Protocol versions below 3 get the short command form. For example, version 2 with
        // displayOn true sends sendCommand(30, 1), and version 3 sends sendParamCommand(160, 10,
        // 1).
        if (viewState.deviceInfo.version < 3) {
            deviceManager.sendCommand(30, viewState.system.displayOn ? 1 : 0);
        }else {
            deviceManager.sendParamCommand(160, 10, viewState.system.displayOn ? 1 : 0);
        }
    }

    /**
     * Time end and time begin refresh the dimmer times, and status refreshes the status. The other dimmer events
     * need no screen update.
     */
    @Override
    public final void onDimmerTimeEndChanged() {
        updateDimmerTimes();
    }

    @Override
    public final void onDimmerStatusChanged() {
        updateDimmerStatus();
    }

    @Override
    public final void onDimmerTimeBeginChanged() {
        updateDimmerTimes();
    }

    @Override
    public final void onDimmerTypeChanged() {

    }

    @Override
    public final void onDimmerLevelRangeChanged() {

    }

    @Override
    public final void onDimmerLevelChanged() {

    }


    @Override
    public final void onDisplayOnChanged() {
        // setProgress reports fromUser as false, so repainting from device state never sends the
        // value back to the device.
        this.displaySeekBar.setProgress(viewState.system.displayOn ? 1 : 0);
    }


    public final void updateDimmerStatus() {
        // The label text is built from the dimmer type and value, with this activity passed as the
        // context.
        this.dimmerStatusText.setText(this.valueFormatter.getDimmerLabel(viewState.dimmer.type, viewState.dimmer.value, this));
        // Both fields must equal 2. For example, type 2 with value 1, or type 1 with value 2,
        // hides the time row.
        if (viewState.dimmer.type == 2 && viewState.dimmer.value == 2)
            this.dimmerTimeRow.setVisibility(View.VISIBLE);
        else
            this.dimmerTimeRow.setVisibility(View.GONE);
    }


    public final void updateDimmerTimes() {
        // The start time fills the time-on label and the stop time fills the time-off label, each
        // formatted from its hour and minute fields.
        this.dimmerTimeOnText.setText(this.valueFormatter.formatTime(viewState.dimmer.startTime.hour, viewState.dimmer.startTime.minute));
        this.dimmerTimeOffText.setText(this.valueFormatter.formatTime(viewState.dimmer.stopTime.hour, viewState.dimmer.stopTime.minute));
    }




}
