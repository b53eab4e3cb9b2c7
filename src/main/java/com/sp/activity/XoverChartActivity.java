/*
 * Shows and edits the crossover filters of one channel, picked by the channel type extra, as a
 * response chart plus twelve band rows, each with minus and plus buttons. Each row reads a value
 * list and a current position from that channel's FilterSet inside the shared viewState. A tap
 * moves the position by one step, sends channel, band and new position to the device, then redraws
 * the chart and rows. Registry callbacks redraw the same views when settings change elsewhere, and
 * a change of crossover mode leaves the screen through the exit path. Three mute buttons toggle
 * bits of a shared mute mask, which is reset to zero when the screen is destroyed without a saved
 * state.
 */
package com.sp.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.clicks.RegisteredActivity;
import app.clicks.ViewClickListener;
import com.prology.R;
import com.sp.widget.EQSurfaceView;
import eq.EqHelper;
import state.DspSettings;
import app.bluetooth.sync.CallbackRegistry;

import java.util.ArrayList;

public class XoverChartActivity extends RegisteredActivity implements CallbackRegistry.XoverListener, CallbackRegistry.XoverTypeListener {
    /**
     * Static, so it is shared by every instance: true from onSaveInstanceState until onStart or
     * onRestoreInstanceState, and onDestroy reads it to decide whether to reset the mute.
     */
    public static boolean savingInstanceState;

    /**
     * The same FilterSet object held in viewState.dspSettings.crossover.filters, not a copy, so
     * position changes made here are visible to every reader of viewState.
     */
    public DspSettings.Crossover.FilterSet channelData;
    public ImageButton exitButton;
    public EQSurfaceView chartView;
    /** Used for band enabled/disabled visibility */
    public LinearLayout[] bandLayouts;
    public TextView[] bandLabels;
    public TextView[] bandValues;
    public int lastChannelMode; // last known crossover channel mode
    /**
     * Index into crossover.filters; 0, 1 and 2 also select which mute control is hidden and which
     * band-label strings are used in mode 0.
     */
    public int channelType;
    /**
     * Recomputed by updateBandEnabled; index i matches bandLayouts, bandLabels, bandValues and the
     * SUB_IDS and ADD_IDS tables in handleClick.
     */
    public boolean[] bandEnabled;
    public ImageButton frontMuteButton;
    public ImageButton rearMuteButton;
    public ImageButton subwooferMuteButton;
    public EqHelper eqHelper;

    public final ViewClickListener xoverChartClickListener = new ViewClickListener(16, this);

    // region overrides

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xover_chart);

        title = getString(R.string.title_xover);
        requestCode = 137;
        eqHelper = new EqHelper();

        getIntent().getStringExtra("xover chart.extra.activity name");
        // Defaults to 0 when the extra is missing, so the screen then edits filters[0].
        channelType = getIntent().getIntExtra("xover chart.extra.channel type", 0);
        // This mode is kept so onXoverTypeChanged can tell when the crossover mode has changed.
        this.lastChannelMode = viewState.dspSettings.crossover.mode;
        // channelType must be a valid index of filters, or this line throws before any view is set
        // up.
        this.channelData = viewState.dspSettings.crossover.filters[channelType];

        this.bandLayouts = new LinearLayout[12];
        this.bandLabels = new TextView[12];
        this.bandValues = new TextView[12];
        this.bandEnabled = new boolean[12];
        // Runs before the views are looked up because it reads only channelData; it must come
        // after channelData is assigned.
        updateBandEnabled();

        this.exitButton = findViewById(R.id.bn_title_exit);
        exitButton.setOnClickListener(xoverChartClickListener);
        TextView titleBar = findViewById(R.id.tv_xover_title);

        chartView = findViewById(R.id.lc_xover);

        // Band indices: 0 to 3 are the tweeter frequency, slope and left and right gain, 4 to 6
        // the high-pass frequency, slope and gain, 7 to 9 the low-pass ones, 10 the gain and 11
        // the phase. All three view arrays and both id tables must keep this order.
        this.bandLayouts[0] = findViewById(R.id.ll_xover_tweeter_frequency);
        this.bandLayouts[1] = findViewById(R.id.ll_xover_tweeter_slope);
        this.bandLayouts[2] = findViewById(R.id.ll_xover_tweeter_gain_left);
        this.bandLayouts[3] = findViewById(R.id.ll_xover_tweeter_gain_right);
        this.bandLayouts[4] = findViewById(R.id.ll_xover_hpf_frequency);
        this.bandLayouts[5] = findViewById(R.id.ll_xover_hpf_slope);
        this.bandLayouts[6] = findViewById(R.id.ll_xover_hpf_gain);
        this.bandLayouts[7] = findViewById(R.id.ll_xover_lpf_frequency);
        this.bandLayouts[8] = findViewById(R.id.ll_xover_lpf_slope);
        this.bandLayouts[9] = findViewById(R.id.ll_xover_lpf_gain);
        this.bandLayouts[10] = findViewById(R.id.ll_xover_gain);
        this.bandLayouts[11] = findViewById(R.id.ll_xover_phase);

        this.bandLabels[0] = findViewById(R.id.tv_xover_tweeter_frequency_label);
        this.bandLabels[1] = findViewById(R.id.tv_xover_tweeter_slope_label);
        this.bandLabels[2] = findViewById(R.id.tv_xover_tweeter_gain_left_label);
        this.bandLabels[3] = findViewById(R.id.tv_xover_tweeter_gain_right_label);
        this.bandLabels[4] = findViewById(R.id.tv_xover_hpf_frequency_label);
        this.bandLabels[5] = findViewById(R.id.tv_xover_hpf_slope_label);
        this.bandLabels[6] = findViewById(R.id.tv_xover_hpf_gain_label);
        this.bandLabels[7] = findViewById(R.id.tv_xover_lpf_frequency_label);
        this.bandLabels[8] = findViewById(R.id.tv_xover_lpf_slope_label);
        this.bandLabels[9] = findViewById(R.id.tv_xover_lpf_gain_label);
        this.bandLabels[10] = findViewById(R.id.tv_xover_gain_label);
        this.bandLabels[11] = findViewById(R.id.tv_xover_phase_label);

        this.bandValues[0] = findViewById(R.id.tv_xover_tweeter_frequency);
        this.bandValues[1] = findViewById(R.id.tv_xover_tweeter_slope);
        this.bandValues[2] = findViewById(R.id.tv_xover_tweeter_gain_left);
        this.bandValues[3] = findViewById(R.id.tv_xover_tweeter_gain_right);
        this.bandValues[4] = findViewById(R.id.tv_xover_hpf_frequency);
        this.bandValues[5] = findViewById(R.id.tv_xover_hpf_slope);
        this.bandValues[6] = findViewById(R.id.tv_xover_hpf_gain);
        this.bandValues[7] = findViewById(R.id.tv_xover_lpf_frequency);
        this.bandValues[8] = findViewById(R.id.tv_xover_lpf_slope);
        this.bandValues[9] = findViewById(R.id.tv_xover_lpf_gain);
        this.bandValues[10] = findViewById(R.id.tv_xover_gain);
        this.bandValues[11] = findViewById(R.id.tv_xover_phase);

        // The minus and plus buttons only need listeners, so they are kept in local arrays;
        // handleClick finds the band again by matching the view id.
        ImageButton[] subButtons = new ImageButton[]{findViewById(R.id.bn_xover_tweeter_frequency_sub),
                findViewById(R.id.bn_xover_tweeter_slope_sub),
                findViewById(R.id.bn_xover_tweeter_gain_left_sub),
                findViewById(R.id.bn_xover_tweeter_gain_right_sub),
                findViewById(R.id.bn_xover_hpf_frequency_sub),
                findViewById(R.id.bn_xover_hpf_slope_sub),
                findViewById(R.id.bn_xover_hpf_gain_sub),
                findViewById(R.id.bn_xover_lpf_frequency_sub),
                findViewById(R.id.bn_xover_lpf_slope_sub),
                findViewById(R.id.bn_xover_lpf_gain_sub),
                findViewById(R.id.bn_xover_gain_sub),
                findViewById(R.id.bn_xover_phase_sub)};
        ImageButton[] addButtons = new ImageButton[]{findViewById(R.id.bn_xover_tweeter_frequency_add),
                findViewById(R.id.bn_xover_tweeter_slope_add),
                findViewById(R.id.bn_xover_tweeter_gain_left_add),
                findViewById(R.id.bn_xover_tweeter_gain_right_add),
                findViewById(R.id.bn_xover_hpf_frequency_add),
                findViewById(R.id.bn_xover_hpf_slope_add),
                findViewById(R.id.bn_xover_hpf_gain_add),
                findViewById(R.id.bn_xover_lpf_frequency_add),
                findViewById(R.id.bn_xover_lpf_slope_add),
                findViewById(R.id.bn_xover_lpf_gain_add),
                findViewById(R.id.bn_xover_gain_add),
                findViewById(R.id.bn_xover_phase_add)};

        for (int i = 0; i < 12; i++) {
            subButtons[i].setOnClickListener(xoverChartClickListener);
            addButtons[i].setOnClickListener(xoverChartClickListener);
        }

        frontMuteButton = findViewById(R.id.bn_xover_front_mute);
        frontMuteButton.setOnClickListener(xoverChartClickListener);
        rearMuteButton = findViewById(R.id.bn_xover_rear_mute);
        rearMuteButton.setOnClickListener(xoverChartClickListener);
        subwooferMuteButton = findViewById(R.id.bn_xover_subwoofer_mute);
        subwooferMuteButton.setOnClickListener(xoverChartClickListener);

        // In combined mode the labels take the selected channel's color so the rows match that
        // channel's curve on the shared chart.
        if (eqHelper.isCombined()) {
            int color = eqHelper.bandColor(channelType);
            for (TextView label : bandLabels) {
                label.setTextColor(color);
            }
        }

        // Only the mute labels are set here; the chart, rows and mute icons are filled in onStart,
        // which also runs on every later return to the screen.
        updateMuteLabels();

        // Add listeners
        deviceManager.registry.xoverListeners.add(this);
        // These registrations hold a reference to this activity until onDestroy removes them.
        deviceManager.registry.xoverTypeListeners.add(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // back on screen after a stop: the state saved then is no longer the way out
        XoverChartActivity.savingInstanceState = false;
        // Rebuilds everything from viewState, since the values may have changed while the screen
        // was stopped.
        updateChartPoints();
        updateBandLabels();
        updateMuteIcons();
    }

    @Override
    public final void onDestroy() {
        // Remove listeners
        deviceManager.registry.xoverListeners.remove(this);
        deviceManager.registry.xoverTypeListeners.remove(this);

        // When state was just saved, as on a configuration change, the mute mask is kept so the
        // recreated screen can restore it. Otherwise leaving the screen unmutes every channel on
        // the device.
        if (!XoverChartActivity.savingInstanceState) {
            if (viewState.dspSettings.crossover.mute != 0) {
                viewState.dspSettings.crossover.mute = 0;
                // Sent only when the mask was non-zero, so leaving with nothing muted sends
                // nothing.
                deviceManager.sendParameter(138, 15, 0);
            }
        }

        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saved so onRestoreInstanceState can put the mask back after recreation, together with
        // the flag that stops onDestroy from clearing it.
        outState.putByte("STATE_MUTE", viewState.dspSettings.crossover.mute);
        XoverChartActivity.savingInstanceState = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Writes the saved mask straight into the shared settings; nothing is sent to the device
        // here.
        viewState.dspSettings.crossover.mute = savedInstanceState.getByte("STATE_MUTE");
        XoverChartActivity.savingInstanceState = false;
    }

    @Override
    public final void onXoverMuteEnableChanged() {
        // Mute being enabled or disabled changes which controls are visible, but not their icons.
        updateMuteLabels();
    }

    @Override
    public final void onXoverMuteChanged() {
        updateMuteIcons();
    }

    @Override
    public final void onXoverItemRangeChanged() {
        updateChartPoints();
        updateBandLabels();
    }

    @Override
    public final void onXoverSingleItemChanged() {
        updateChartPoints();
        updateBandLabels();
    }

    @Override
    public final void onXoverItemChanged() {
        // A full item change may touch the mute mask as well, so the icons are refreshed too,
        // unlike the range and single-item callbacks.
        updateChartPoints();
        updateBandLabels();
        updateMuteIcons();
    }

    @Override
    public final void onXoverTypeChanged() {
        // leave the chart when the crossover channel mode has changed
        if (lastChannelMode != viewState.dspSettings.crossover.mode) {
            lastChannelMode = viewState.dspSettings.crossover.mode;
            // Runs the exit button's click listener, the same path as a tap on exit. Updating
            // lastChannelMode first means a second callback with the same mode does nothing.
            exitButton.callOnClick();
        }
    }

    // endregion

    // region updates

    public final void updateMuteLabels() {
        TextView frontLabel = findViewById(R.id.tv_xover_front_mute);
        TextView rearLabel = findViewById(R.id.tv_xover_rear_mute);
        TextView subLabel = findViewById(R.id.tv_xover_subwoofer_mute);
        DspSettings.Crossover crossoverSettings = viewState.dspSettings.crossover;

        // Labels follow the crossover mode: mode 1 names the front, rear and sub outputs
        // mid-range, tweeter and woofer; mode 2 swaps the first two to tweeter and mid-range; any
        // other mode uses the left/right front, rear and subwoofer strings.
        if (crossoverSettings.muteEnabled) {
            if (crossoverSettings.mode == 1) {
                frontLabel.setText(R.string.xover_mid_range);
                rearLabel.setText(R.string.xover_tweeter);
                subLabel.setText(R.string.xover_woofer);
            } else if (crossoverSettings.mode == 2) {
                frontLabel.setText(R.string.xover_tweeter);
                rearLabel.setText(R.string.xover_mid_range);
                subLabel.setText(R.string.xover_woofer);
            } else {
                frontLabel.setText(R.string.xover_l_front_r);
                rearLabel.setText(R.string.xover_l_rear_r);
                subLabel.setText(R.string.xover_l_subwoofer_r);
            }
            // Colors come from the channel index 0 to 2, not from the label text, so they stay
            // tied to the output when the names change.
            frontLabel.setTextColor(eqHelper.bandColor(0));
            rearLabel.setTextColor(eqHelper.bandColor(1));
            subLabel.setTextColor(eqHelper.bandColor(2));

            // show the mute controls again, hidden while mute was disabled
            frontMuteButton.setVisibility(View.VISIBLE);
            rearMuteButton.setVisibility(View.VISIBLE);
            subwooferMuteButton.setVisibility(View.VISIBLE);
            frontLabel.setVisibility(View.VISIBLE);
            rearLabel.setVisibility(View.VISIBLE);
            subLabel.setVisibility(View.VISIBLE);
            // hide the mute control of the current channel
            if (channelType == 0) {
                frontMuteButton.setVisibility(View.GONE);
                frontLabel.setVisibility(View.GONE);
            } else if (channelType == 1) {
                rearMuteButton.setVisibility(View.GONE);
                rearLabel.setVisibility(View.GONE);
            } else if (channelType == 2) {
                subwooferMuteButton.setVisibility(View.GONE);
                subLabel.setVisibility(View.GONE);
            }
        } else { // hide unused buttons
            frontMuteButton.setVisibility(View.GONE);
            rearMuteButton.setVisibility(View.GONE);
            subwooferMuteButton.setVisibility(View.GONE);
            frontLabel.setVisibility(View.GONE);
            rearLabel.setVisibility(View.GONE);
            subLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Picks each button's icon by mode, with the same mapping as updateMuteLabels, and by whether
     * isMuted reports that channel index (0, 1 or 2) as muted in the mask.
     */
    private void updateMuteIcons() {
        DspSettings.Crossover crossoverSettings = viewState.dspSettings.crossover;
        if (crossoverSettings.mode == 1) {
            frontMuteButton.setImageResource(eqHelper.isMuted(crossoverSettings.mute, 0)
                    ? R.drawable.ic_xover_mid_range_mute
                    : R.drawable.ic_xover_mid_range_sound);
            rearMuteButton.setImageResource(eqHelper.isMuted(viewState.dspSettings.crossover.mute, 1)
                    ? R.drawable.ic_xover_tweeter_mute
                    : R.drawable.ic_xover_tweeter_sound);
            subwooferMuteButton.setImageResource(eqHelper.isMuted(viewState.dspSettings.crossover.mute, 2)
                    ? R.drawable.ic_xover_subwoofer_mute
                    : R.drawable.ic_xover_subwoofer_sound);
        } else if (crossoverSettings.mode == 2) {
            frontMuteButton.setImageResource(eqHelper.isMuted(crossoverSettings.mute, 0)
                    ? R.drawable.ic_xover_tweeter_mute
                    : R.drawable.ic_xover_tweeter_sound);
            rearMuteButton.setImageResource(eqHelper.isMuted(viewState.dspSettings.crossover.mute, 1)
                    ? R.drawable.ic_xover_mid_range_mute
                    : R.drawable.ic_xover_mid_range_sound);
            subwooferMuteButton.setImageResource(eqHelper.isMuted(viewState.dspSettings.crossover.mute, 2)
                    ? R.drawable.ic_xover_subwoofer_mute
                    : R.drawable.ic_xover_subwoofer_sound);
        } else {
            frontMuteButton.setImageResource(eqHelper.isMuted(crossoverSettings.mute, 0)
                    ? R.drawable.ic_xover_front_mute
                    : R.drawable.ic_xover_front_sound);
            rearMuteButton.setImageResource(eqHelper.isMuted(viewState.dspSettings.crossover.mute, 1)
                    ? R.drawable.ic_xover_rear_mute
                    : R.drawable.ic_xover_rear_sound);
            subwooferMuteButton.setImageResource(eqHelper.isMuted(viewState.dspSettings.crossover.mute, 2)
                    ? R.drawable.ic_xover_subwoofer_mute
                    : R.drawable.ic_xover_subwoofer_sound);
        }
    }

    /**
     * A band is shown only when its value list is non-empty. The three slope bands 1, 5 and 8 also
     * need their frequency band (0, 4 or 7) to be shown and its current value to be non-zero. For
     * example, if positions[4] points at a 0 in values.get(4), band 5 is hidden.
     */
    public final void updateBandEnabled() {
        for (int i = 0; i < 12; i++) {
            bandEnabled[i] = !channelData.values.get(i).isEmpty();

            if (i == 1) {
                // slopeIndex is the frequency band's current position, used to read that band's
                // current value.
                int slopeIndex = channelData.positions[0];
                // The && stops the value lookup when the frequency list is empty, so get is never
                // called on an empty list.
                bandEnabled[i] &= bandEnabled[0] && (channelData.values.get(0).get(slopeIndex) != 0);
            }

            if (i == 5) {
                int slopeIndex = channelData.positions[4];
                bandEnabled[i] &= bandEnabled[4] && (channelData.values.get(4).get(slopeIndex) != 0);
            }

            if (i == 8) {
                int slopeIndex = channelData.positions[7];
                bandEnabled[i] &= bandEnabled[7] && (channelData.values.get(7).get(slopeIndex) != 0);
            }
        }
    }

    /**
     * Combined mode overlays the curves of all four filter sets in one chart. Otherwise only the
     * current channel's curve is drawn, with no color array.
     */
    public final void updateChartPoints() {
        Point[][] curvePoints;

        if (eqHelper.isCombined()) {
            ArrayList<Point[][]> allCurvePoints = new ArrayList<>();
            // Reads filters 0 to 3, so combined mode needs at least four filter sets.
            for (int i = 0; i < 4; i++) {
                curvePoints = eqHelper.buildCurve(viewState.dspSettings.crossover.filters[i]);
                if (curvePoints != null) {
                    allCurvePoints.add(curvePoints); // add in channel order
                } else {
                    // The empty entry keeps list index equal to channel index, which the ordering
                    // and coloring loops below rely on.
                    allCurvePoints.add(new Point[0][]); // no curve: an empty entry keeps the order
                }
            }

            final int selectedChannel = channelType; // Front, Rear, Subwoofer

            // merge all curves, the selected channel's curves last
            int curveCount = 0;
            for (int channel = 0; channel < allCurvePoints.size(); channel++) {
                curveCount += allCurvePoints.get(channel).length;
            }
            // Worked example: curve counts 2, 1, 0 and 2 with channelType 1 give curveCount 5, in
            // the order channel 0 (2), channel 2 (0), channel 3 (2), then channel 1 (1).
            curvePoints = new Point[curveCount][];
            int curveIndex = 0;
            for (int channel = 0; channel < allCurvePoints.size(); channel++) {
                if (channel != selectedChannel) {
                    for (int j = 0; j < allCurvePoints.get(channel).length; j++) {
                        curvePoints[curveIndex] = allCurvePoints.get(channel)[j];
                        curveIndex++;
                    }
                }
            }
            // selectedChannel indexes allCurvePoints directly: each channel has its entry, empty
            // when it has no curve.
            for (int j = 0; j < allCurvePoints.get(selectedChannel).length; j++) {
                curvePoints[curveIndex] = allCurvePoints.get(selectedChannel)[j];
                curveIndex++;
            }

            // one color per curve, in the same order as the curves
            int[] selectedColors = {eqHelper.frontColor, eqHelper.rearColor, eqHelper.subwooferColor, eqHelper.auxColor};
            int[] otherColors = {eqHelper.frontInactiveColor, eqHelper.rearInactiveColor,
                    eqHelper.subwooferInactiveColor, eqHelper.auxInactiveColor};
            // For the same example the colors come out as front inactive twice, aux inactive
            // twice, then rear. They are built with the same loops as the curves, so index k
            // colors curve k.
            int[] colors = new int[curveCount];
            int colorIndex = 0;
            for (int channel = 0; channel < allCurvePoints.size(); channel++) {
                if (channel != selectedChannel) {
                    for (int j = 0; j < allCurvePoints.get(channel).length; j++) {
                        colors[colorIndex] = otherColors[channel];
                        colorIndex++;
                    }
                }
            }
            for (int j = 0; j < allCurvePoints.get(selectedChannel).length; j++) {
                colors[colorIndex] = selectedColors[selectedChannel];
                colorIndex++;
            }
            eqHelper.draw(chartView, curvePoints, colors);

        } else {
            DspSettings.Crossover crossoverData = viewState.dspSettings.crossover;
            // Set chart data points
            if (crossoverData.mode == 0) {
                // Any channelType other than 0 or 1 uses filters[2] here.
                if (channelType == 0) {
                    curvePoints = eqHelper.buildCurve(crossoverData.filters[0]);
                } else if (channelType == 1) {
                    curvePoints = eqHelper.buildCurve(crossoverData.filters[1]);
                } else {
                    curvePoints = eqHelper.buildCurve(crossoverData.filters[2]);
                }
            } else {
                if (channelType == 0) {
                    curvePoints = eqHelper.buildCurve(crossoverData.filters[0]);
                } else if (channelType == 1) {
                    curvePoints = eqHelper.buildCurve(crossoverData.filters[1]);
                } else {
                    curvePoints = eqHelper.buildCurve(crossoverData.filters[2]);
                }
            }

            eqHelper.draw(chartView, curvePoints, null);
        }
    }

    public final void updateBandLabels() {
        // The enabled flags are refreshed first, so the visibility below and the value texts match
        // the current positions.
        updateBandEnabled();

        for (int i = 0; i < 12; i++) {
            if (bandEnabled[i]) {
                bandLayouts[i].setVisibility(View.VISIBLE);
            } else {
                bandLayouts[i].setVisibility(View.GONE);
            }
        }

        // Only mode 0 uses per-channel high-pass and low-pass label strings, chosen by channelType
        // as front, rear or any other value as subwoofer. Every other mode uses the generic
        // strings.
        if (viewState.dspSettings.crossover.mode == 0) {
            if (channelType == 0) {
                bandLabels[4].setText(R.string.xover_f_hpf_frq);
                bandLabels[5].setText(R.string.xover_f_hpf_slope);
                bandLabels[6].setText(R.string.xover_f_hpf_gain);
                bandLabels[7].setText(R.string.xover_f_lpf_frq);
                bandLabels[8].setText(R.string.xover_f_lpf_slope);
                bandLabels[9].setText(R.string.xover_f_lpf_gain);
            } else if (channelType == 1) {
                bandLabels[4].setText(R.string.xover_r_hpf_frq);
                bandLabels[5].setText(R.string.xover_r_hpf_slope);
                bandLabels[6].setText(R.string.xover_r_hpf_gain);
                bandLabels[7].setText(R.string.xover_r_lpf_frq);
                bandLabels[8].setText(R.string.xover_r_lpf_slope);
                bandLabels[9].setText(R.string.xover_r_lpf_gain);
            } else {
                bandLabels[4].setText(R.string.xover_sw_hpf_frq);
                bandLabels[5].setText(R.string.xover_sw_hpf_slope);
                bandLabels[6].setText(R.string.xover_sw_hpf_gain);
                bandLabels[7].setText(R.string.xover_sw_lpf_frq);
                bandLabels[8].setText(R.string.xover_sw_lpf_slope);
                bandLabels[9].setText(R.string.xover_sw_lpf_gain);
            }
        } else {
            bandLabels[4].setText(R.string.xover_hpf_frq);
            bandLabels[5].setText(R.string.xover_hpf_slope);
            bandLabels[6].setText(R.string.xover_hpf_gain);
            bandLabels[7].setText(R.string.xover_lpf_frq);
            bandLabels[8].setText(R.string.xover_lpf_slope);
            bandLabels[9].setText(R.string.xover_lpf_gain);
        }

        for (int i = 0; i < 12; i++) {
            if (bandEnabled[i]) {
                DspSettings.Crossover.FilterSet[] filters = viewState.dspSettings.crossover.filters;
                // Reads through viewState rather than channelData; both point to the same
                // FilterSet.
                ArrayList<Integer> valuesList = filters[channelType].values.get(i);
                int position = filters[channelType].positions[i];

                // set value string by band index
                String str;
                switch (i) {
                    case 0:
                    case 4:
                    case 7:
                        // Frequency bands 0, 4 and 7 show the "through" text for a value of 0.
                        if (valuesList.get(position) != 0) {
                            int frq = valuesList.get(position);
                            // Values of 1000 or more are shown in thousands: 1250 becomes 1.25
                            // with the k suffix through float division, and 2000 becomes 2 with
                            // the suffix through integer division. Values under 1000, such as 800,
                            // are printed as they are.
                            str = frq >= 1000 ?
                                    frq % 1000 != 0
                                            ? frq / 1000f + getString(R.string.k)
                                            : frq / 1000 + getString(R.string.k)
                                    : frq == 0 ?
                                    getString(R.string.through)
                                    : String.valueOf(frq);
                        } else {
                            str = getString(R.string.through);
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                        // Slope and gain bands print the raw stored integer.
                        str = valuesList.get(position).toString();
                        break;
                    case 11:
                        // Phase 0 shows the normal text, 180 the reverse text, and any other value
                        // the unknown text.
                        int value = valuesList.get(position);
                        str = value == 0 ? getString(R.string.xover_normal) :
                                value == 180 ? getString(R.string.xover_reverse) :
                                        getString(R.string.unknown);
                        break;
                    default:
                        str = getString(R.string.unknown);
                        break;
                }
                bandValues[i].setText(str);
            } else {
                // Hidden bands still get the unknown text, so a stale value is never shown when
                // the row becomes visible again.
                bandValues[i].setText(R.string.unknown);
            }
        }
    }

    // endregion

    // region click events

    public static void handleClick(XoverChartActivity activity, View view) {
        // Dispatches by view id: exit, the three mute toggles, or the minus and plus buttons of
        // the twelve bands.
        int id = view.getId();

        if (id == R.id.bn_title_exit) {
            activity.deviceManager.vibrateOnTouch();
            // Returns to XoverActivity by starting it anew and finishing this screen. onDestroy
            // will then reset the mute, since no state is being saved.
            Intent backIntent = new Intent(activity, XoverActivity.class);
            activity.startActivity(backIntent);
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_in_left_from_50p_with_alpha, R.anim.slide_out_right_to_50p_with_alpha);

        } else if (id == R.id.bn_xover_front_mute) {
            activity.deviceManager.vibrateOnTouch();
            if (activity.eqHelper.isMuted(activity.viewState.dspSettings.crossover.mute, 0)) {
                // Mute bits are 1 for front, 2 for rear and 4 for subwoofer. With mask 5, muting
                // the rear sets bit 2 and gives 7; unmuting the subwoofer from 7 clears bit 4 and
                // gives 3.
                activity.viewState.dspSettings.crossover.mute &= ~1;
            } else {
                activity.viewState.dspSettings.crossover.mute |= 1;
            }
            // The whole mask is sent after each toggle, not just the changed bit; only the icons
            // are refreshed, since the labels do not depend on the mask.
            activity.deviceManager.sendParameter(138, 15, activity.viewState.dspSettings.crossover.mute);
            activity.updateMuteIcons();

        } else if (id == R.id.bn_xover_rear_mute) {
            activity.deviceManager.vibrateOnTouch();
            if (activity.eqHelper.isMuted(activity.viewState.dspSettings.crossover.mute, 1)) {
                activity.viewState.dspSettings.crossover.mute &= ~2;
            } else {
                activity.viewState.dspSettings.crossover.mute |= 2;
            }
            activity.deviceManager.sendParameter(138, 15, activity.viewState.dspSettings.crossover.mute);
            activity.updateMuteIcons();

        } else if (id == R.id.bn_xover_subwoofer_mute) {
            activity.deviceManager.vibrateOnTouch();
            if (activity.eqHelper.isMuted(activity.viewState.dspSettings.crossover.mute, 2)) {
                activity.viewState.dspSettings.crossover.mute &= ~4;
            } else {
                activity.viewState.dspSettings.crossover.mute |= 4;
            }
            activity.deviceManager.sendParameter(138, 15, activity.viewState.dspSettings.crossover.mute);
            activity.updateMuteIcons();

        } else { // handle all Filter Sets controls in one condition

            // search for matching ID
            final int[] SUB_IDS = {
                    R.id.bn_xover_tweeter_frequency_sub,
                    R.id.bn_xover_tweeter_slope_sub,
                    R.id.bn_xover_tweeter_gain_left_sub,
                    R.id.bn_xover_tweeter_gain_right_sub,
                    R.id.bn_xover_hpf_frequency_sub,
                    R.id.bn_xover_hpf_slope_sub,
                    R.id.bn_xover_hpf_gain_sub,
                    R.id.bn_xover_lpf_frequency_sub,
                    R.id.bn_xover_lpf_slope_sub,
                    R.id.bn_xover_lpf_gain_sub,
                    R.id.bn_xover_gain_sub,
                    R.id.bn_xover_phase_sub};
            // Entry i of SUB_IDS and ADD_IDS must be the button of band i in the view arrays.
            int[] ADD_IDS = {
                    R.id.bn_xover_tweeter_frequency_add,
                    R.id.bn_xover_tweeter_slope_add,
                    R.id.bn_xover_tweeter_gain_left_add,
                    R.id.bn_xover_tweeter_gain_right_add,
                    R.id.bn_xover_hpf_frequency_add,
                    R.id.bn_xover_hpf_slope_add,
                    R.id.bn_xover_hpf_gain_add,
                    R.id.bn_xover_lpf_frequency_add,
                    R.id.bn_xover_lpf_slope_add,
                    R.id.bn_xover_lpf_gain_add,
                    R.id.bn_xover_gain_add,
                    R.id.bn_xover_phase_add};

            // Each tapped id matches at most one band, and the loop stops at the first match
            // through break, or through return when canAdjust refuses.
            for (int bandIndex = 0; bandIndex < 12; bandIndex++) {
                if (id == SUB_IDS[bandIndex]) {
                    activity.deviceManager.vibrateOnTouch();
                    // A position already at 0 cannot go lower, so the tap only vibrates.
                    if (activity.channelData.positions[bandIndex] > 0) {
                        // When the link state is linked, the canAdjust check is skipped and any
                        // in-range step is allowed.
                        if (!activity.viewState.dspSettings.crossover.linkState.linked) {
                            if (!activity.eqHelper.canAdjust(activity.channelData, bandIndex, -1)) {
                                // If canAdjust refuses, nothing changes or is sent; the tap has
                                // only vibrated.
                                return;
                            }
                        }

                        // Changes the shared FilterSet before sending, so the redraw below reads
                        // the new position.
                        activity.channelData.positions[bandIndex]--;

                        // send
                        byte[] params = new byte[3];
                            params[0] = (byte) activity.channelType; // Channel Type
                            params[1] = (byte) bandIndex; // Band Index
                            // The three values are cast to byte, so only their low 8 bits are
                            // sent; the device gets the position index, not the value it points
                            // at.
                            params[2] = (byte) activity.channelData.positions[bandIndex]; // Band Value Index
                            activity.deviceManager.sendBytes(params, 138, 2);

                        // update
                        activity.updateChartPoints();
                        activity.updateBandLabels();
                    }
                    break;

                }
                if (id == ADD_IDS[bandIndex]) {
                    activity.deviceManager.vibrateOnTouch();
                    // The position may reach size - 1 at most; for an empty list size - 1 is -1,
                    // so the plus button never changes anything.
                    if (activity.channelData.positions[bandIndex] < activity.channelData.values.get(bandIndex).size() - 1) {
                        if (!activity.viewState.dspSettings.crossover.linkState.linked) {
                            if (!activity.eqHelper.canAdjust(activity.channelData, bandIndex, 1)) {
                                return;
                            }
                        }

                        // Mirrors the minus path: the shared position moves up one, then channel,
                        // band and new position are sent and the chart and rows are redrawn.
                        activity.channelData.positions[bandIndex]++;

                        // send
                        byte[] params = new byte[3];
                            params[0] = (byte) activity.channelType; // Channel Type
                            params[1] = (byte) bandIndex; // Band Index
                            params[2] = (byte) activity.channelData.positions[bandIndex]; // Band Value Index
                            activity.deviceManager.sendBytes(params, 138, 2);

                        // update
                        activity.updateChartPoints();
                        activity.updateBandLabels();
                    }
                    break;
                }
            }
        }
    }

    // endregion
}
