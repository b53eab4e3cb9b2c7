/*
 * Edits the dimmer start or stop time with an hour wheel and a minute wheel. Which time is edited
 * depends on the intent extra read into timeType. A user move writes the new field into
 * viewState.dimmer, then sends the full hour and minute pair through deviceManager.setValue: key 2
 * for the start time, key 3 for the stop time. The wheels show the stored time on start. They are
 * refreshed again when the device reports a change to the time being edited, using the dimmer
 * listener registered in onCreate and removed in onDestroy.
 */
package com.sp.activity;

import android.os.Bundle;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.ConfiguredActivity;
import app.clicks.ViewClickListener;

import com.prology.R;
import com.sp.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Locale;

public class DimmerTimeActivity extends ConfiguredActivity implements CallbackRegistry.DimmerListener {
    public static final int defaultResult = 0;

    public WheelView hourWheel;
    public WheelView minuteWheel;

    // 0 edits the start time, otherwise the stop time
    public int timeType;

    public final ViewClickListener clickListener = new ViewClickListener(3, this);

    /**
     * One listener serves both wheels and tells them apart by view id. Only selections with the
     * user flag set change state or send anything; other selections are ignored.
     */
    public final WheelView.OnItemSelectedListener wheelSelectedListener = (view, index, user) -> {
        if (view.getId() == R.id.wv_hour) {
            if (user) {
                deviceManager.vibrateOnTouch();

                // A wheel index equals its value because the entries run from 00 upward. For
                // example, index 7 on the hour wheel while editing the start time stores hour 7
                // and sends {7, start minute} with 160 and 2.
                if (timeType == 0) {
                    viewState.dimmer.startTime.hour = (byte) index;
                    // The unchanged minute is read from viewState, so every write carries a
                    // complete hour and minute pair.
                    byte[] value = {(byte) index, viewState.dimmer.startTime.minute};
                    deviceManager.setValue(value, 160, 2);
                } else {
                    viewState.dimmer.stopTime.hour = (byte) index;
                    byte[] value = {(byte) index, viewState.dimmer.stopTime.minute};
                    deviceManager.setValue(value, 160, 3);
                }
            }
        } else if (view.getId() == R.id.wv_minute && user) {
            deviceManager.vibrateOnTouch();
            if (timeType == 0) {
                viewState.dimmer.startTime.minute = (byte) index;
                byte[] value = {viewState.dimmer.startTime.hour, (byte) index};
                deviceManager.setValue(value, 160, 2);
            } else {
                viewState.dimmer.stopTime.minute = (byte) index;
                byte[] value = {viewState.dimmer.stopTime.hour, (byte) index};
                deviceManager.setValue(value, 160, 3);
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time);
        // A missing extra yields 0, so the screen edits the start time by default.
        timeType = getIntent().getIntExtra("dimmer time.extra.type", 0);
        findViewById(R.id.ll_time).setOnClickListener(clickListener);
        findViewById(R.id.ll_time_content).setOnClickListener(clickListener);

        hourWheel = findViewById(R.id.wv_hour);
        hourWheel.setOnSelectedListener(wheelSelectedListener);

        minuteWheel = findViewById(R.id.wv_minute);
        minuteWheel.setOnSelectedListener(wheelSelectedListener);

        // The hour entries run 00 to 23, so entry i is i padded to two digits. Locale.ENGLISH
        // keeps ASCII digits whatever the device locale is.
        ArrayList<String> items = new ArrayList<>();
        items.add(String.format(Locale.ENGLISH, "%02d", 0));
        items.add(String.format(Locale.ENGLISH, "%02d", 1));
        items.add(String.format(Locale.ENGLISH, "%02d", 2));
        items.add(String.format(Locale.ENGLISH, "%02d", 3));
        items.add(String.format(Locale.ENGLISH, "%02d", 4));
        items.add(String.format(Locale.ENGLISH, "%02d", 5));
        items.add(String.format(Locale.ENGLISH, "%02d", 6));
        items.add(String.format(Locale.ENGLISH, "%02d", 7));
        items.add(String.format(Locale.ENGLISH, "%02d", 8));
        items.add(String.format(Locale.ENGLISH, "%02d", 9));
        items.add(String.format(Locale.ENGLISH, "%02d", 10));
        items.add(String.format(Locale.ENGLISH, "%02d", 11));
        items.add(String.format(Locale.ENGLISH, "%02d", 12));
        items.add(String.format(Locale.ENGLISH, "%02d", 13));
        items.add(String.format(Locale.ENGLISH, "%02d", 14));
        items.add(String.format(Locale.ENGLISH, "%02d", 15));
        items.add(String.format(Locale.ENGLISH, "%02d", 16));
        items.add(String.format(Locale.ENGLISH, "%02d", 17));
        items.add(String.format(Locale.ENGLISH, "%02d", 18));
        items.add(String.format(Locale.ENGLISH, "%02d", 19));
        items.add(String.format(Locale.ENGLISH, "%02d", 20));
        items.add(String.format(Locale.ENGLISH, "%02d", 21));
        items.add(String.format(Locale.ENGLISH, "%02d", 22));
        items.add(String.format(Locale.ENGLISH, "%02d", 23));
        hourWheel.setDataItems(items);

        // The minute entries run 00 to 59, sixty in all, so index i means minute i.
        items = new ArrayList<>();

        items.add(String.format(Locale.ENGLISH, "%02d", 0));
        items.add(String.format(Locale.ENGLISH, "%02d", 1));
        items.add(String.format(Locale.ENGLISH, "%02d", 2));
        items.add(String.format(Locale.ENGLISH, "%02d", 3));
        items.add(String.format(Locale.ENGLISH, "%02d", 4));
        items.add(String.format(Locale.ENGLISH, "%02d", 5));
        items.add(String.format(Locale.ENGLISH, "%02d", 6));
        items.add(String.format(Locale.ENGLISH, "%02d", 7));
        items.add(String.format(Locale.ENGLISH, "%02d", 8));
        items.add(String.format(Locale.ENGLISH, "%02d", 9));
        items.add(String.format(Locale.ENGLISH, "%02d", 10));
        items.add(String.format(Locale.ENGLISH, "%02d", 11));
        items.add(String.format(Locale.ENGLISH, "%02d", 12));
        items.add(String.format(Locale.ENGLISH, "%02d", 13));
        items.add(String.format(Locale.ENGLISH, "%02d", 14));
        items.add(String.format(Locale.ENGLISH, "%02d", 15));
        items.add(String.format(Locale.ENGLISH, "%02d", 16));
        items.add(String.format(Locale.ENGLISH, "%02d", 17));
        items.add(String.format(Locale.ENGLISH, "%02d", 18));
        items.add(String.format(Locale.ENGLISH, "%02d", 19));
        items.add(String.format(Locale.ENGLISH, "%02d", 20));
        items.add(String.format(Locale.ENGLISH, "%02d", 21));
        items.add(String.format(Locale.ENGLISH, "%02d", 22));
        items.add(String.format(Locale.ENGLISH, "%02d", 23));
        items.add(String.format(Locale.ENGLISH, "%02d", 24));
        items.add(String.format(Locale.ENGLISH, "%02d", 25));
        items.add(String.format(Locale.ENGLISH, "%02d", 26));
        items.add(String.format(Locale.ENGLISH, "%02d", 27));
        items.add(String.format(Locale.ENGLISH, "%02d", 28));
        items.add(String.format(Locale.ENGLISH, "%02d", 29));
        items.add(String.format(Locale.ENGLISH, "%02d", 30));
        items.add(String.format(Locale.ENGLISH, "%02d", 31));
        items.add(String.format(Locale.ENGLISH, "%02d", 32));
        items.add(String.format(Locale.ENGLISH, "%02d", 33));
        items.add(String.format(Locale.ENGLISH, "%02d", 34));
        items.add(String.format(Locale.ENGLISH, "%02d", 35));
        items.add(String.format(Locale.ENGLISH, "%02d", 36));
        items.add(String.format(Locale.ENGLISH, "%02d", 37));
        items.add(String.format(Locale.ENGLISH, "%02d", 38));
        items.add(String.format(Locale.ENGLISH, "%02d", 39));
        items.add(String.format(Locale.ENGLISH, "%02d", 40));
        items.add(String.format(Locale.ENGLISH, "%02d", 41));
        items.add(String.format(Locale.ENGLISH, "%02d", 42));
        items.add(String.format(Locale.ENGLISH, "%02d", 43));
        items.add(String.format(Locale.ENGLISH, "%02d", 44));
        items.add(String.format(Locale.ENGLISH, "%02d", 45));
        items.add(String.format(Locale.ENGLISH, "%02d", 46));
        items.add(String.format(Locale.ENGLISH, "%02d", 47));
        items.add(String.format(Locale.ENGLISH, "%02d", 48));
        items.add(String.format(Locale.ENGLISH, "%02d", 49));
        items.add(String.format(Locale.ENGLISH, "%02d", 50));
        items.add(String.format(Locale.ENGLISH, "%02d", 51));
        items.add(String.format(Locale.ENGLISH, "%02d", 52));
        items.add(String.format(Locale.ENGLISH, "%02d", 53));
        items.add(String.format(Locale.ENGLISH, "%02d", 54));
        items.add(String.format(Locale.ENGLISH, "%02d", 55));
        items.add(String.format(Locale.ENGLISH, "%02d", 56));
        items.add(String.format(Locale.ENGLISH, "%02d", 57));
        items.add(String.format(Locale.ENGLISH, "%02d", 58));
        items.add(String.format(Locale.ENGLISH, "%02d", 59));
        minuteWheel.setDataItems(items);

        // Registered so that device-side time changes can move the wheels while the screen is
        // open.
        deviceManager.callbackRegistry.dimmerListeners.add(this);
    }

    @Override
    public final void onDestroy() {
        deviceManager.callbackRegistry.dimmerListeners.remove(this);
        super.onDestroy();
    }

    /**
     * Picks the start or stop pair by timeType and uses the stored bytes directly as wheel
     * positions. The hour must therefore be 0 to 23 and the minute 0 to 59 to land on a real
     * entry.
     */
    public final void refreshWheels() {
        if (timeType == 0) {
            hourWheel.setSelectedItemPosition(viewState.dimmer.startTime.hour);
            minuteWheel.setSelectedItemPosition(viewState.dimmer.startTime.minute);
        } else {
            hourWheel.setSelectedItemPosition(viewState.dimmer.stopTime.hour);
            minuteWheel.setSelectedItemPosition(viewState.dimmer.stopTime.minute);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, so the wheels show the latest stored time after the screen returns
        // to the foreground.
        refreshWheels();
    }

    @Override
    public void onDimmerStatusChanged() {
    }

    @Override
    public void onDimmerTimeBeginChanged() {
        // A begin-time change matters only when this screen edits the start time.
        if (timeType != 0) return;
        refreshWheels();
    }

    @Override
    public void onDimmerTypeChanged() {
    }

    @Override
    public void onDimmerTimeEndChanged() {
        // Refreshes only when timeType is exactly 1, the stop-time edit.
        if (timeType != 1) return;
        refreshWheels();
    }

    @Override
    public void onDimmerLevelRangeChanged() {
    }

    @Override
    public void onDimmerLevelChanged() {
    }
}
