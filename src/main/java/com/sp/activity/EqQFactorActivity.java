/*
 * Lets the user pick the Q factor of one EQ band from a wheel of the values the device reports.
 * The band comes from the launching intent; the wheel lists qFrequencies as decimals, and the
 * chosen position is stored in qValues for that band and sent to the device. Device updates
 * covering all bands, the value list or this band reselect or rebuild the wheel from viewState.
 */
package com.sp.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import app.clicks.ClickDispatcher;
import app.clicks.ConfiguredActivity;

import com.prology.R;
import com.sp.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Locale;

import app.bluetooth.sync.CallbackRegistry;

public class EqQFactorActivity extends ConfiguredActivity implements
        CallbackRegistry.EqListener {
    public final static int DEFAULT_VALUE = 0;

    // handles clicks on the wheel layouts
    public final ClickDispatcher clickListener = new ClickDispatcher(this, 2);

    // current band
    public int bandIndex;

    public WheelView wheelView;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheel);

        // Falls back to band 0 when the extra is absent.
        this.bandIndex = this.getIntent().getIntExtra("eq q factor.extra.current eq", 0);

        {
            final LinearLayout layoutView = (LinearLayout)this.findViewById(R.id.ll_wheel);
            layoutView.setOnClickListener(this.clickListener);

            final LinearLayout container = (LinearLayout)this.findViewById(R.id.ll_wheel_content);
            container.setOnClickListener(this.clickListener);

            this.wheelView = (WheelView) this.findViewById(R.id.wv_content);
            this.wheelView.setOnSelectedListener(this.wheelListener);

            populateWheel();
        }

        this.deviceManager.callbacks.eqListeners.add(this);
    }

    @Override
    public final void onDestroy() {
        this.deviceManager.callbacks.eqListeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.selectCurrentValue();
    }

    @Override
    public final void onEqRangeChanged() { }

    public final WheelView.OnSelectedListener wheelListener = new WheelView.OnSelectedListener() {
        @Override
        public void onSelected(final WheelView view, final int position, final boolean trigger) {
            // Only triggered selections write to viewState and send; other selections leave both
            // alone.
            if (trigger) {
                // The stored value is a wheel position, an index into qFrequencies, not a Q
                // value.
                viewState.dsp.eq.qValues[bandIndex] = (byte)position;

                final byte[] eq = new byte[2];
                eq[0] = (byte)bandIndex;
                eq[1] = viewState.dsp.eq.qValues[bandIndex];

                deviceManager.sendGroupCommand(eq, 0x8a, 0x0e);
            }
        }
    };

    public final void populateWheel() {
        final int qFactorCount = this.viewState.dsp.eq.qCount;

        final ArrayList<String> dataItems = new ArrayList<>();
        for (int i = 0; i < qFactorCount; ++i) {
            // stored in hundredths
            final int value = Short.toUnsignedInt(this.viewState.dsp.eq.qFrequencies.get(i).shortValue());
            // A stored 141 is shown as 1.41, with the unsigned read keeping stored values above
            // 32767 positive; Locale.ENGLISH keeps '.' as the decimal point whatever the device
            // locale.
            dataItems.add(String.format(Locale.ENGLISH, "%1.02f", value / 100.0f));
        }

        this.wheelView.setDataItems(dataItems);
    }

    public final void selectCurrentValue() {
        // qValues holds a wheel position, so it is used directly as the item index.
        this.wheelView.setSelectedItemPosition(this.viewState.dsp.eq.qValues[this.bandIndex]);
    }

    @Override
    public final void onAllQFactorChanged() {
        this.selectCurrentValue();
    }

    @Override
    public final void onEqChanged() { }

    @Override
    public final void onQFactorRangeChanged() {
        // The value list may have changed, so it is rebuilt before the stored position is selected
        // again.
        populateWheel();
        this.selectCurrentValue();
    }

    @Override
    public final void onSingleEqChanged(final byte[] data) {
    }

    @Override
    public final void onSingleQFactorChanged(final byte[] data) {
        // The first byte is the band index; updates for other bands are ignored.
        final int band = data[0];
        if (band != this.bandIndex)
            return;

        this.selectCurrentValue();
    }
}
