/*
 * Shows a wheel for picking the dimmer mode and keeps it in step with viewState.dimmer.value. The
 * wheel entries depend on viewState.dimmer.type: type 2 gives three labels, type 3 gives one label
 * per level, and any other type gives off and on. User picks go to EqControlListener with code 0.
 * While the screen exists it is registered in the dimmer listener list and reacts only to status
 * changes.
 */
package com.sp.activity;

import android.os.Bundle;

import app.bluetooth.sync.CallbackRegistry;
import app.bluetooth.sync.HeadUnitProtocol;
import app.clicks.ConfiguredActivity;
import app.clicks.EqControlListener;
import app.clicks.ViewClickListener;
import app.player.PlayerUtils;

import com.prology.R;
import com.sp.widget.wheel.WheelView;

import java.util.ArrayList;

public class DimmerStatusActivity extends ConfiguredActivity implements CallbackRegistry.DimmerListener {
    public static final int defaultResult = 0;
    public final ViewClickListener clickListener = new ViewClickListener(2, this);

    public final EqControlListener wheelListener = new EqControlListener(this, 0);

    public WheelView wheelView;
    /** the device manager, as the wheel listener names it */
    public HeadUnitProtocol protocol;
    public PlayerUtils dimmerFormatter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This alias has to be set before any selection can reach the wheel listener.
        protocol = deviceManager;
        setContentView(R.layout.activity_wheel);

        dimmerFormatter = new PlayerUtils();

        findViewById(R.id.ll_wheel).setOnClickListener(clickListener);
        findViewById(R.id.ll_wheel_content).setOnClickListener(clickListener);

        wheelView = findViewById(R.id.wv_content);
        wheelView.setOnSelectedListener(wheelListener);

        ArrayList<String> list = new ArrayList<>();

        if (viewState.dimmer.type == 2) {
            list.add(getString(R.string.dimmer_off));
            list.add(getString(R.string.dimmer_on));
            list.add(getString(R.string.time));
        } else if (viewState.dimmer.type == 3) {
            // The bound is inclusive. A levelRange of 4 gives five entries, labelled for levels 0
            // through 4.
            for (int i = 0; i <= viewState.dimmer.levelRange; i++) {
                list.add(dimmerFormatter.getDimmerLabel(3, i, this));
            }
        } else {
            list.add(getString(R.string.off));
            list.add(getString(R.string.on));
        }

        // Each wheel index stands for the dimmer value at the same position, so dimmer.value must
        // be a valid index into this list.
        wheelView.setDataItems(list);

        // Removed again in onDestroy. Only onDimmerStatusChanged reacts; the other dimmer events are ignored
        // here.
        deviceManager.callbackRegistry.dimmerListeners.add(this);
    }

    @Override
    public final void onDestroy() {
        deviceManager.callbackRegistry.dimmerListeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The wheel is re-synced on every start, so a change made while the screen was stopped
        // still shows.
        wheelView.setSelectedItemPosition(viewState.dimmer.value);
    }

    @Override
    public void onDimmerStatusChanged() {
        // Device-driven status changes move the wheel to the new value.
        wheelView.setSelectedItemPosition(viewState.dimmer.value);
    }

    @Override
    public void onDimmerTypeChanged() {
    }

    @Override
    public void onDimmerTimeBeginChanged() {
    }

    @Override
    public void onDimmerLevelChanged() {
    }

    @Override
    public void onDimmerLevelRangeChanged() {
    }

    @Override
    public void onDimmerTimeEndChanged() {
    }

}
