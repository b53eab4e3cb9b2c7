/*
 * Drives several screens under Robolectric against a StandInHeadUnit that HeadUnitSession.connect
 * has linked and synced: the EQ bars, the EQ chart, Q-factor, the crossover overview, the
 * crossover layout selector and the crossover chart. Each test works a screen by clicks, touches
 * or wheel turns, then waits until the unit's own fields show the change and checks the exact
 * payload with sent. After that the unit sends a report, and the test waits for the screen or the
 * DeviceState to follow. Screens opened through open are destroyed in tearDown; one test builds
 * its controller itself so it can drive the lifecycle.
 */
package com.sp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.prology.R;
import eq.EqHelper;
import headunit.StandInHeadUnit;
import com.github.mikephil.charting.utils.Transformer;
import state.DeviceState;
import state.DspSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** EQ, Q-factor and crossover screens against the stand-in head unit. */
@RunWith(RobolectricTestRunner.class)
public class EqScreensTest extends HeadUnitSession {
    /** after the protocol, as WelcomeActivity sets up the crossover screens' DeviceConfig */
    @Before
    public void initDeviceConfig() {
        // JUnit runs the superclass's @Before first, so DeviceConfig.init runs when
        // HeadUnitProtocol and DeviceState are already built for this test.
        DeviceConfig.init();
    }

    /** the screen the click started, with its request code checked */
    private static Intent started(Activity activity, Class<?> screen, int requestCode) {
        // Takes the next intent the activity started for a result, so two calls in one test check
        // two launches in the order they were made.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /**
     * Sends one raw event at pixel coordinates, unlike the inherited touch, which sends a down, a
     * move and an up at a fraction of the view. The tests pair their DOWN and UP calls themselves.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void eqSliderSendsItsBandAndFollowsTheHeadUnit() throws InterruptedException {
        connect(headUnit(3));
        EqActivity screen = open(EqActivity.class);
        assertEquals(unit.eqFrequencies.length, screen.bandSeekBars.size());
        SeekBar bar = screen.bandSeekBars.get(2), other = screen.bandSeekBars.get(3);
        // Each bar runs from 0 to twice eqRange, so progress eqRange means level 0, progress 0
        // means -eqRange and the top means +eqRange. With a range of 12, for example, the max is
        // 24.
        assertEquals(2 * unit.eqRange, bar.getMax());
        // a finger at the bottom of one bar, then at the top of the next, within 100 ms: each band is sent
        touch(other, MotionEvent.ACTION_DOWN, other.getWidth() / 2f, other.getHeight());
        touch(other, MotionEvent.ACTION_UP, other.getWidth() / 2f, other.getHeight());
        // Bar 2 is touched at y 0, the top, for +eqRange, right after bar 3 was touched at its
        // full height, the bottom, for -eqRange.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 0);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 0);
        // Moves the main looper's clock on by 150 ms, past the 100 ms window, so both band changes
        // can go out.
        idleFor(150);
        await(() -> unit.eqLevels[2] == unit.eqRange && unit.eqLevels[3] == -unit.eqRange);
        assertTrue(sent(0x8A, 0x10, 2, unit.eqRange) && sent(0x8A, 0x10, 3, -unit.eqRange));
        // A report of level -5 for band 4 must put its bar at eqRange - 5 (7 with a range of 12)
        // and its label at -5.
        unit.send(0x9A, 32, 4, -5);
        await(() -> screen.bandSeekBars.get(4).getProgress() == unit.eqRange - 5);
        assertEquals("-5", screen.bandValueLabels.get(4).getText().toString());
        // the Q-factor screen opens on the band last moved
        click(screen, R.id.bn_q_factor);
        // Band 2 was the last one moved, so the Q-factor screen is started with request code 8 and
        // band 2 in its extra.
        assertEquals(2, started(screen, EqQFactorActivity.class, 8).getIntExtra("eq q factor.extra.current eq", -1));
    }

    @Test
    public void eqTypeButtonStepsTheTypeAndZoomOpensTheChart() throws InterruptedException {
        connect(headUnit(3));
        EqActivity screen = open(EqActivity.class);
        click(screen, R.id.bn_eq_type);
        // One click must bring the unit to type 1, and the button text to the name getTypeName
        // gives for type 1.
        await(() -> unit.eqType == 1 && text(screen, R.id.bn_eq_type).equals(DspSettings.EqSettings.getTypeName(screen, (byte) 1)));
        click(screen, R.id.bn_eq_zoom);
        // The zoom button starts the chart screen with the same request code 8 as the Q-factor
        // screen.
        started(screen, EqChartActivity.class, 8);
    }

    @Test
    public void chartDragSendsTheLegacyCommandBelowVersion3() throws InterruptedException {
        // Version 2 is below 3, so the screens send the short command forms.
        connect(headUnit(2));
        EqActivity bars = open(EqActivity.class);
        click(bars, R.id.bn_eq_zoom);
        // The chart screen is opened with the exact intent the bars screen started.
        EqChartActivity screen = open(EqChartActivity.class, started(bars, EqChartActivity.class, 8));
        Transformer transformer = screen.chart.getTransformer(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        // The chart's left-axis transformer turns the value point (3, 5), band 3 at level 5, into
        // the pixel to touch; the down, move and up events all land there.
        float x = transformer.pixelX(3), y = transformer.pixelY(5);
        touch(screen.chart, MotionEvent.ACTION_DOWN, x, y);
        touch(screen.chart, MotionEvent.ACTION_MOVE, x, y);
        touch(screen.chart, MotionEvent.ACTION_UP, x, y);
        await(() -> unit.eqLevels[3] == 5);
        // Below version 3 the level goes out as the short form 0x1D, band, level rather than the
        // 0x8A form the version 3 test sees. The label shows the sign, as +5.
        assertTrue(sent(0x1D, 3, 5));
        assertEquals("+5", screen.levelLabels.get(3).getText().toString());
        unit.send(21, 6, -2);
        await(() -> "-2".equals(screen.levelLabels.get(6).getText().toString()));
    }

    @Test
    public void qWheelSendsTheBandsQAndFollowsTheHeadUnit() throws InterruptedException {
        connect(headUnit(3));
        // The extra sets band 3 as the band this wheel edits.
        Intent intent = new Intent(app, EqQFactorActivity.class).putExtra("eq q factor.extra.current eq", 3);
        EqQFactorActivity screen = open(EqQFactorActivity.class, intent);
        assertEquals(Arrays.asList("0.71", "1.00", "1.41", "2.00"), screen.wheelView.getDataItems());
        // Setting the scroll offset to two item heights and running the turn step settles the
        // wheel on position 2, 1.41. That must go out as Q index 2 for band 3.
        screen.wheelView.scrollOffset = 2 * screen.wheelView.itemHeight;
        screen.wheelView.turnStep.run();
        await(() -> unit.eqQ[3] == 2);
        assertTrue(sent(0x8A, 0x0E, 3, 2));
        // The unit reports index 1 for band 3's Q, and the wheel must follow it.
        unit.send(0x9A, 25, 3, 1);
        await(() -> screen.wheelView.selectedPosition == 1);
        // another band's Q leaves this wheel alone
        unit.send(0x9A, 25, 4, 3);
        // Waiting on the model first proves that the band 4 report was handled before the wheel is
        // checked.
        await(() -> state().dsp.eq.qValues[4] == 3);
        assertEquals(1, screen.wheelView.selectedPosition);
    }

    @Test
    public void xoverWayChangeAsksThenSendsAndTheGroupsFollow() throws InterruptedException {
        // Version 6 with xoverMode 1 set before connecting, so the sync reports the three-way
        // layout and the overview opens on it, with mid range as group 1.
        StandInHeadUnit standIn = headUnit(6);
        standIn.xoverMode = 1;
        connect(standIn);
        XoverActivity screen = open(XoverActivity.class);
        assertEquals(app.getString(R.string.xover_mid_range), text(screen, R.id.tv_xover_channel_group_1));
        assertTrue(screen.threeWayButton.isSelected());
        click(screen, R.id.bn_xover_two_way);
        // Changing the layout asks first: ConfirmActivity starts with request code 1, and the test
        // answers it OK by hand through the shadow.
        Intent ask = started(screen, ConfirmActivity.class, 1);
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
        await(() -> unit.xoverMode == 0 && screen.twoWayButton.isSelected());
        // The payload 0x8A, 6, 0 carries the new mode 0, and the group labels switch to the
        // two-way names.
        assertTrue(sent(0x8A, 6, 0));
        assertEquals(app.getString(R.string.xover_l_front_r), text(screen, R.id.tv_xover_channel_group_1));
        // a group opens its chart
        click(screen, R.id.bn_xover_channel_group_2_left);
        // A group button starts the chart with plain startActivity and channel type 1 for group 2,
        // and the overview finishes.
        Intent chart = shadowOf(screen).getNextStartedActivity();
        assertEquals(XoverChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals(1, chart.getIntExtra("xover chart.extra.channel type", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void xoverSelectorSendsTheThreeWayLayoutAfterConfirming() throws InterruptedException {
        StandInHeadUnit standIn = headUnit(6);
        standIn.xoverMode = 1;
        connect(standIn);
        XoverActivity xover = open(XoverActivity.class);
        click(xover, R.id.bn_xover_three_way);
        // In three-way mode the three-way button opens the selector with request code 12,
        // preselected on the layout that matches mode 1.
        XoverSelectorActivity screen = open(XoverSelectorActivity.class, started(xover, XoverSelectorActivity.class, 12));
        assertEquals(R.id.bn_xover_x3w_mtw, screen.modeGroup.getCheckedRadioButtonId());
        // Picking the other layout and confirming sends mode 2. The selector then finishes, and
        // the overview, still open, relabels group 1.
        screen.modeGroup.check(R.id.bn_xover_x3w_tmw);
        click(screen, R.id.bn_confirm_yes);
        shadowOf(screen).receiveResult(started(screen, ConfirmActivity.class, 1), Activity.RESULT_OK, null);
        await(() -> unit.xoverMode == 2);
        assertTrue(screen.isFinishing());
        // the overview follows: tweeter first
        await(() -> app.getString(R.string.xover_tweeter).equals(text(xover, R.id.tv_xover_channel_group_1)));
    }

    @Test
    public void xoverChartStepsAndMutesThenUnmutesOnLeaving() throws InterruptedException {
        connect(headUnit(3));
        XoverActivity xover = open(XoverActivity.class);
        click(xover, R.id.tv_xover_channel_group_1);
        // The controller is built here rather than through open, so the test drives pause, stop,
        // restart and destroy itself, and tearDown does not destroy it.
        ActivityController<XoverChartActivity> controller =
                Robolectric.buildActivity(XoverChartActivity.class, shadowOf(xover).getNextStartedActivity()).setup().visible();
        XoverChartActivity screen = controller.get();
        // At step 0 the tweeter frequency reads through instead of a number.
        assertEquals(app.getString(R.string.through), text(screen, R.id.tv_xover_tweeter_frequency));
        click(screen, R.id.bn_xover_tweeter_frequency_add);
        await(() -> unit.xoverPositions[0][0] == 1);
        // The add button moves the tweeter to step 1, sent as 0x8A, 2, 0, 0, 1, and the label then
        // shows entry 1 of the unit's frequency table.
        assertTrue(sent(0x8A, 2, 0, 0, 1));
        assertEquals(String.valueOf(unit.xoverFrequencies[1]), text(screen, R.id.tv_xover_tweeter_frequency));
        // A report of step 3 for the same filter moves the label to entry 3 of that table.
        unit.send(0x9A, 8, 0, 0, 3);
        await(() -> String.valueOf(unit.xoverFrequencies[3]).equals(text(screen, R.id.tv_xover_tweeter_frequency)));
        // a curve report redraws the chart
        Point[][] drawn = screen.chartView.curveData;
        unit.send(0x9A, 29, EqHelper.LINKWITZ_RILEY, 0);
        await(() -> screen.chartView.curveData != drawn);
        // the channel's own mute control is hidden; the rear one toggles its bit
        assertEquals(View.GONE, screen.frontMuteButton.getVisibility());
        click(screen, R.id.bn_xover_rear_mute);
        await(() -> unit.xoverMute == 2);
        // to the background (state saved, the screen kept) and back: leaving still unmutes
        controller.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        click(screen, R.id.bn_title_exit);
        // The exit button returns to the overview. The unmute, with the mute byte back at 0, is
        // awaited only after the destroy that follows.
        assertEquals(XoverActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        await(() -> unit.xoverMute == 0);
    }

    @Test
    public void combinedChartColoursEachChannelWhenALowerOneDrawsNothing() throws InterruptedException {
        StandInHeadUnit standIn = headUnit(6);
        standIn.xoverMode = 1;
        connect(standIn);
        // the front channel's gain all the way down: its curve lies under the chart's floor
        unit.send(0x9A, 6, 0, EqHelper.GAIN, 1, -30);
        await(() -> EqHelper.value(state().dsp.crossover.filters[0], EqHelper.GAIN) == -30);
        XoverChartActivity screen = open(XoverChartActivity.class,
                new Intent(app, XoverChartActivity.class).putExtra("xover chart.extra.channel type", 2));
        EqHelper h = screen.eqHelper;
        // Three colours are expected: rear and aux in their inactive colours and the subwoofer in
        // its own, with none for the front channel.
        assertArrayEquals(new int[]{h.rearInactiveColor, h.auxInactiveColor, h.subwooferColor}, screen.chartView.curveColors);
    }

    /**
     * Shorthand for the model the protocol fills, used by the waits that read it.
     */
    private DeviceState state() {
        return protocol.deviceState;
    }
}
