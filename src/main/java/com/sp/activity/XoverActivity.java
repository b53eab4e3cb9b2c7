/*
 * Shows the crossover screen, with one label per channel group and one speaker button per channel.
 * It uses the eight-channel layout when DeviceConfig.current.xover.mode is 4 and the six-channel
 * layout otherwise. Labels, speaker buttons and the two-way/three-way buttons share one
 * ClickDispatcher. A way change reaches the device only when request 1 returns RESULT_OK, and it
 * is matched against pendingSelection. refreshLabels renames the groups, swaps icons and marks the
 * way button for the current mode on every start and every xover type change. openChart passes a
 * channel group to XoverChartActivity and closes this screen.
 */
package com.sp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prology.R;
import com.sp.widget.FontButton;
import com.sp.widget.ZoomImageButton;

import channel.ChannelColors;
import app.bluetooth.sync.CallbackRegistry;
import state.DeviceState;
import app.clicks.BasePresetActivity;
import app.clicks.ClickDispatcher;

/**
 * 设置声道分频点
 */
public class XoverActivity extends BasePresetActivity implements CallbackRegistry.XoverTypeListener {
    /**
     * Request code for the confirmation step; onActivityResult acts only on this code and
     * onDestroy closes it.
     */
    private static final int REQUEST_SPEAKER_CONFIRM = 1;
    public static final int DEFAULT_INDEX = 0;

    public TextView[] channelLabels;
    public ZoomImageButton[] channelButtons;
    public FontButton twoWayButton;
    public FontButton threeWayButton;
    /**
     * Supplies the per-label colors and the device state used to decide whether the way buttons
     * are shown.
     */
    public ChannelColors channelColors;

    /**
     * View id of the way button waiting for confirmation. It is compared with bn_xover_two_way and
     * bn_xover_three_way when the result arrives, and any other value sends nothing.
     */
    public int pendingSelection;
    public final ClickDispatcher channelClickListener = new ClickDispatcher(this, 13);

    /**
     * 设备重置监听器
     */
    @Override
    public final void onXoverTypeChanged() {
        // Re-reads the mode and rebuilds labels, icons and the way-button selection.
        refreshLabels();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SPEAKER_CONFIRM) {
            if (resultCode == RESULT_OK) {
                // Nothing is sent on cancel, so the device keeps its current crossover until the
                // user confirms. Two-way sends a last argument of 0 and three-way sends 1.
                int selection = pendingSelection;
                if (selection == R.id.bn_xover_two_way) {
                    deviceManager.sendCommand3(0x8a, 6, 0);
                } else if (selection == R.id.bn_xover_three_way) {
                    deviceManager.sendCommand3(0x8a, 6, 1);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_xover);

        title = getString(R.string.title_xover);
        requestCode = 0x5b;

        channelColors = new ChannelColors();

        int[] labelIds;
        int[] buttonIds;
        // 八声道布局
        byte modeIndex = DeviceConfig.current.xover.mode;
        if (modeIndex == 4) {
            labelIds = new int[]{R.id.tv_xover_channel_eight_group_1,
                    R.id.tv_xover_channel_eight_group_2, R.id.tv_xover_channel_eight_group_3
                    , R.id.tv_xover_channel_eight_group_4};
            buttonIds = new int[]{R.id.bn_xover_channel_eight_group_1_left,
                    R.id.bn_xover_channel_eight_group_1_right, R.id.bn_xover_channel_eight_group_2_left
                    , R.id.bn_xover_channel_eight_group_2_right, R.id.bn_xover_channel_eight_group_3_left
                    , R.id.bn_xover_channel_eight_group_3_right, R.id.bn_xover_channel_eight_group_4};
        } else {
            labelIds = new int[]{R.id.tv_xover_channel_group_1,
                    R.id.tv_xover_channel_group_2, R.id.tv_xover_channel_group_3};
            buttonIds = new int[]{R.id.bn_xover_channel_group_1_left,
                    R.id.bn_xover_channel_group_1_right, R.id.bn_xover_channel_group_2_left
                    , R.id.bn_xover_channel_group_2_right, R.id.bn_xover_channel_group_3};
        }

        channelLabels = new TextView[labelIds.length];
        // Every label and button gets the same shared click listener.
        for (int i = 0; i < labelIds.length; i++) {
            channelLabels[i] = findViewById(labelIds[i]);
            channelLabels[i].setOnClickListener(channelClickListener);
        }

        channelButtons = new ZoomImageButton[buttonIds.length];
        for (int i = 0; i < buttonIds.length; i++) {
            channelButtons[i] = findViewById(buttonIds[i]);
            channelButtons[i].setOnClickListener(channelClickListener);
        }

        // Colors are applied by index, so label i gets getColor(i); without custom colors the
        // layout's own colors stay.
        if (channelColors.hasCustomColors()) {
            for (int i = 0; i < channelLabels.length; i++) {
                channelLabels[i].setTextColor(channelColors.getColor(i));
            }
        }

        twoWayButton = findViewById(R.id.bn_xover_two_way);
        twoWayButton.setOnClickListener(channelClickListener);
        threeWayButton = findViewById(R.id.bn_xover_three_way);
        threeWayButton.setOnClickListener(channelClickListener);
        LinearLayout eightChannelLayout = findViewById(R.id.ll_xover_channel_eight);
        LinearLayout sixChannelLayout = findViewById(R.id.ll_xover_channel_six);
        // The unused layout is made INVISIBLE rather than GONE, so it still takes up its space.
        if (DeviceConfig.current.xover.mode == 4) {
            eightChannelLayout.setVisibility(View.VISIBLE);
            sixChannelLayout.setVisibility(View.INVISIBLE);
        } else {
            eightChannelLayout.setVisibility(View.INVISIBLE);
            sixChannelLayout.setVisibility(View.VISIBLE);
        }

        // 条件不满足时隐藏2wy/3wy按钮
        DeviceState deviceState = channelColors.device;
        // The way buttons need an info version of at least 6 and a DSP crossover mode other than 3
        // or 4. Version 5 hides them, and so does version 6 with mode 4. This state comes from
        // channelColors.device, not DeviceConfig.current.
        boolean showWay = deviceState.info.version >= 6;
        if (showWay) {
            byte mode = deviceState.dsp.xover.mode;
            if (mode == 3 || mode == 4) {
                showWay = false;
            }
        }
        if (!showWay) {
            twoWayButton.setVisibility(View.GONE);
            threeWayButton.setVisibility(View.GONE);
        }

        // Registered last because the callback runs refreshLabels, which needs the view arrays
        // filled.
        deviceManager.callbacks.xoverTypeListeners.add(this);
    }

    @Override
    public final void onDestroy() {
        // Closes the confirmation activity (code 1) and any activity started with request code 12.
        finishActivity(REQUEST_SPEAKER_CONFIRM);
        finishActivity(12);
        deviceManager.callbacks.xoverTypeListeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Refreshes on every start, since the mode may have changed while the screen was away.
        refreshLabels();
    }

    /**
     * Finishes this screen after starting the chart; the slide pair set afterwards is used for
     * this transition.
     */
    public final void openChart(int channelGroup) {
        Intent intent = new Intent(this, XoverChartActivity.class);
        intent.putExtra("xover chart.extra.activity name", "XoverChartActivity");
        intent.putExtra("xover chart.extra.channel type", channelGroup);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right_from_50p_with_alpha
                , R.anim.slide_out_left_to_50p_with_alpha);
    }

    public final void refreshLabels() {
        // Only buttons 0 to 3 and labels 0 to 2 are touched, and both layouts have them. Mode 1
        // orders the groups mid-range, tweeter, woofer and puts tweeter icons on buttons 2 and 3.
        // Any mode other than 1 or 2 gets the front, rear and subwoofer labels.
        byte mode = DeviceConfig.current.xover.mode;
        if (mode == 1) {
            channelButtons[0].setImageResource(R.drawable.ic_speaker_left);
            channelButtons[1].setImageResource(R.drawable.ic_speaker_right);
            channelButtons[2].setImageResource(R.drawable.ic_speaker_tweeter);
            channelButtons[3].setImageResource(R.drawable.ic_speaker_tweeter);
            channelLabels[0].setText(R.string.xover_mid_range);
            channelLabels[1].setText(R.string.xover_tweeter);
            channelLabels[2].setText(R.string.xover_woofer);
        } else if (mode == 2) {
            // the mode-2 icons, as the chart's mute icons show them (tweeter first)
            channelButtons[0].setImageResource(R.drawable.ic_speaker_tweeter);
            channelButtons[1].setImageResource(R.drawable.ic_speaker_tweeter);
            channelButtons[2].setImageResource(R.drawable.ic_speaker_left);
            channelButtons[3].setImageResource(R.drawable.ic_speaker_right);
            channelLabels[0].setText(R.string.xover_tweeter);
            channelLabels[1].setText(R.string.xover_mid_range);
            channelLabels[2].setText(R.string.xover_woofer);
        } else {
            // back to the layout's left/right icons after a three-way mode
            channelButtons[0].setImageResource(R.drawable.ic_speaker_left);
            channelButtons[1].setImageResource(R.drawable.ic_speaker_right);
            channelButtons[2].setImageResource(R.drawable.ic_speaker_left);
            channelButtons[3].setImageResource(R.drawable.ic_speaker_right);
            channelLabels[0].setText(R.string.xover_l_front_r);
            channelLabels[1].setText(R.string.xover_l_rear_r);
            channelLabels[2].setText(R.string.xover_l_subwoofer_r);
        }

        // Two-way is selected only in mode 0; every other mode, including 3 and 4, shows three-way
        // as selected.
        if (DeviceConfig.current.xover.mode == 0) {
            twoWayButton.setSelected(true);
            threeWayButton.setSelected(false);
        } else {
            twoWayButton.setSelected(false);
            threeWayButton.setSelected(true);
        }
    }
}
