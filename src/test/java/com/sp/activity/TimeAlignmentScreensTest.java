/*
 * Drives the time-alignment screens through the `unit` that HeadUnitSession connects. Each test
 * calls connect(3), opens a screen and clicks, taps or turns its controls. It then waits either
 * for a value recorded on `unit` or for a view showing what a report sent from `unit` carried. A
 * child screen is taken from the main screen's next activity started for result and checked by
 * request code: 9 for the car wheel, 10 for the channel editor, 11 for the unit wheel. It is
 * opened with that intent, and its return is fed back with receiveResult.
 */
package com.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.prology.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Time alignment, its car-size and unit wheels and the channel editor against the stand-in head unit. */
@RunWith(RobolectricTestRunner.class)
public class TimeAlignmentScreensTest extends HeadUnitSession {

    @Test
    public void channelsShowAroundTheCarAndPositionAndUnitSend() throws InterruptedException {
        connect(3);
        TimeAlignmentActivity screen = open(TimeAlignmentActivity.class);
        // six channels; the stand-in's one subwoofer is mono, shown in slot 4
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_time_alignment_channel_six_left).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_time_alignment_subwoofer_mono).getVisibility());
        // A fresh connection shows zero delay in milliseconds and a 0dB gain on the mono
        // subwoofer.
        assertEquals("0 ms", text(screen, R.id.tv_time_alignment_delay_front_left));
        assertEquals("0dB", text(screen, R.id.tv_time_alignment_gain_subwoofer_mono));

        click(screen, R.id.bn_time_alignment_position_add);
        click(screen, R.id.sb_time_alignment_unit_add);
        // One press on the position button and one on the unit button give listen position 1 and
        // delay unit 1 on `unit`. Position 1 is labelled Front left.
        await(() -> unit.listenPosition == 1 && unit.delayUnit == 1);
        assertEquals("Front left", text(screen, R.id.tv_time_alignment_position));

        // The last two bytes go low byte first, as in the delay frame checked further down, so 44
        // + 1 × 256 = 300. Since the unit is now 1, the front-right label shows that value in
        // centimetres.
        unit.send(0x9A, 2, 1, 44, 1);
        await(() -> "300 cm".equals(text(screen, R.id.tv_time_alignment_delay_front_right)));
    }

    @Test
    public void carTypeOpensTheCarWheelWhichSendsTheSize() throws InterruptedException {
        connect(3);
        TimeAlignmentActivity screen = open(TimeAlignmentActivity.class);
        click(screen, R.id.bn_time_alignment_car_type);
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9, next.requestCode);
        TimeAlignmentCarActivity wheel = open(TimeAlignmentCarActivity.class, next.intent);
        // Turning the wheel two steps sends car size 2 while the wheel stays open.
        turn(wheel.wheelView, 2);
        await(() -> unit.carSize == 2);

        // A click inside the wheel's content keeps the screen open; only a click on the
        // surrounding ll_wheel finishes it.
        click(wheel, R.id.ll_wheel_content);
        assertFalse(wheel.isFinishing());
        click(wheel, R.id.ll_wheel);
        assertTrue(wheel.isFinishing());
        // The result is cancelled and carries no data, yet the button reads Large, matching the
        // size 2 already sent while the wheel turned.
        shadowOf(screen).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Large", text(screen, R.id.bn_time_alignment_car_type));
    }

    @Test
    public void channelEditorSendsTheDelayAfter100MsAndTheGainAtOnce() throws InterruptedException {
        connect(3);
        TimeAlignmentActivity screen = open(TimeAlignmentActivity.class);
        click(screen, R.id.bn_time_alignment_channel_front_left);
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(10, next.requestCode);
        TimeAlignmentChannelActivity editor = open(TimeAlignmentChannelActivity.class, next.intent);
        assertEquals("Front left", text(editor, R.id.tv_time_alignment_channel_title));

        // Tapping the middle of the delay bar stores a positive delay in the device state at once.
        // It only queues message 1 on the editor's handler, so nothing reaches `unit` until that
        // message runs.
        tap(editor.delaySeekBar, 0.5f);
        short delay = protocol.deviceState.dsp.timeAlignment.delays[0];
        assertTrue(delay > 0 && editor.handler.hasMessages(1));
        // After 100 ms the queued message sends the delay, low byte then high byte; 300, for
        // example, would go as 44 and 1.
        idleFor(100);
        await(() -> unit.delays[0] == delay);
        assertTrue(sent(0x8A, 1, 0, delay & 0xFF, delay >> 8));

        // The gain step goes out at once: `unit` records gain index 1 for channel 0, and the
        // editor shows -3dB.
        click(editor, R.id.bn_time_alignment_channel_gain_sub);
        await(() -> unit.gainIndexes[0] == 1);
        assertEquals("-3dB", text(editor, R.id.tv_time_alignment_channel_gain));
        // A gain report from `unit` updates the editor while it is open; here it shows -6dB, one
        // step below the -3dB of index 1.
        unit.send(0x9A, 9, 0, 0);
        await(() -> "-6dB".equals(text(editor, R.id.tv_time_alignment_channel_gain)));
    }

    @Test
    public void eightChannelsShowTheReportedPositionAndTitleTheStereoSubwooferInTheEditor() throws InterruptedException {
        connect(3);
        // eight delay channels (the middle pair added) and a stereo subwoofer
        int[] all = new int[2 + 6 + 16 + 1 + 3 + 8];
        all[0] = 0x9A;
        all[1] = 3;
        all[4] = 1;
        // 400 goes low byte first: 144, then 1.
        all[5] = 400 & 0xFF;
        all[6] = 400 >> 8;
        all[7] = 8;
        all[24] = 3;
        all[25] = -6;
        all[26] = -3;
        // Fills the last eight slots, 28 to 35, with 2.
        for (int i = 28; i < all.length; i++) all[i] = 2;
        unit.send(all);
        unit.send(0x9A, 23, 1);
        // Both reports must be parsed before the screen opens, so that it finds car type 8 and the
        // stereo subwoofer in the device state.
        await(() -> protocol.deviceState.dsp.timeAlignment.carType == 8 && protocol.deviceState.dsp.subwoofer.stereo == 1);

        TimeAlignmentActivity screen = open(TimeAlignmentActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_time_alignment_channel_eight_left).getVisibility());
        assertEquals("Front left", text(screen, R.id.tv_time_alignment_position));
        click(screen, R.id.bn_time_alignment_channel_subwoofer_right);
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        // The right stereo subwoofer is channel 7 in the extra the editor reads, and the editor
        // titles that channel Subwoofer right.
        assertEquals(7, next.intent.getIntExtra("time alignment.extra.channel", -1));
        TimeAlignmentChannelActivity editor = open(TimeAlignmentChannelActivity.class, next.intent);
        assertEquals("Subwoofer right", text(editor, R.id.tv_time_alignment_channel_title));
    }

    @Test
    public void unitLabelOpensTheUnitWheelWhichSendsTheUnit() throws InterruptedException {
        connect(3);
        TimeAlignmentActivity screen = open(TimeAlignmentActivity.class);
        click(screen, R.id.tv_time_alignment_unit);
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(11, next.requestCode);
        TimeAlignmentUnitActivity wheel = open(TimeAlignmentUnitActivity.class, next.intent);
        // Unit 0, which the main screen shows as ms, puts the wheel at position 0.
        assertEquals(0, wheel.wheelView.selectedPosition);
        turn(wheel.wheelView, 1);
        await(() -> unit.delayUnit == 1);
        assertEquals(1, protocol.deviceState.dsp.timeAlignment.unit);
        shadowOf(screen).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        // Switching to unit 1 relabels both the unit and the delays, so zero now reads 0 cm.
        assertEquals("cm", text(screen, R.id.tv_time_alignment_unit));
        assertEquals("0 cm", text(screen, R.id.tv_time_alignment_delay_front_left));

        // A report of unit 0 from `unit` moves the still-open wheel back to position 0.
        unit.send(0x9A, 0, 0);
        await(() -> wheel.wheelView.selectedPosition == 0);
    }
}
