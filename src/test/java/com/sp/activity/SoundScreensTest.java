/*
 * Tests the treble/bass, subwoofer/loudness, fader/balance and zone screens against a head unit at
 * protocol level 3, or 2 for the short bass command. Taps and bar moves change the displayed value
 * at once but are sent after a delay (500 ms for treble and bass, 100 ms for the bars), so tests
 * advance the looper before awaiting the head unit. Reports pushed with unit.send are then awaited
 * on the screen. Bars map signed values onto progress from zero by the reported minimum, as the
 * worked numbers below show.
 */
package com.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.bluetooth.sync.CallbackRegistry;
import com.prology.R;
import headunit.StandInHeadUnit;
import state.DspSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Treble/bass, subwoofer/loudness, fader/balance and zone screens against the stand-in head unit. */
@RunWith(RobolectricTestRunner.class)
public class SoundScreensTest extends HeadUnitSession {

    @Test
    public void trebleAndBassSendGroupedAfterHalfASecondAndFollowTheHeadUnit() throws InterruptedException {
        connect(3);
        TrebleBassActivity screen = open(TrebleBassActivity.class);
        click(screen, R.id.bn_treble_bass_treble_add);
        click(screen, R.id.bn_treble_bass_treble_add);
        // The text updates at once, before anything is sent.
        assertEquals("2", screen.trebleValueText.getText().toString());
        idleFor(400);
        // At 400 ms the grouped send is still queued as message 1 and the head unit has nothing.
        assertTrue(screen.trebleBassHandler.hasMessages(1) && unit.treble == 0);
        idleFor(200);
        // Past 500 ms both taps go out as one change to 2.
        await(() -> unit.treble == 2);
        assertTrue(sent(0x8A, 0x11, 2));

        // A report sets treble 3 and bass -2 together.
        unit.send(0x9A, 37, 3, -2);
        await(() -> "-2".equals(screen.bassValueText.getText().toString()));
        assertEquals("3", screen.trebleValueText.getText().toString());

        click(screen, R.id.bn_treble_bass_type);
        await(() -> unit.eqType == 1 && protocol.deviceState.dsp.eq.type == 1);
        // The label comes from the same helper the screen uses, so the check does not depend on
        // the text.
        assertEquals(DspSettings.EqSettings.typeLabel(screen, (byte) 1), screen.typeButton.getText().toString());
    }

    @Test
    public void olderHeadUnitGetsTheShortBassCommand() throws InterruptedException {
        connect(2);
        TrebleBassActivity screen = open(TrebleBassActivity.class);
        click(screen, R.id.bn_treble_bass_bass_sub);
        // The full 500 ms passes so the grouped send fires.
        idleFor(500);
        await(() -> unit.bass == -1);
        assertTrue(sent(10, -1));
    }

    @Test
    public void subwooferLoudnessRowsSendAndFollowTheHeadUnit() throws InterruptedException {
        StandInHeadUnit standIn = headUnit(3);
        // With a loudness range of 1 the row becomes an on/off switch, and that is set before
        // connecting.
        standIn.loudnessLevelRange = 1;
        connect(standIn);
        SubwooferLoudnessActivity screen = open(SubwooferLoudnessActivity.class);
        // a level row opens the shared wheel on its list; the pick is sent
        click(screen, R.id.ll_subwoofer_level);
        assertEquals(View.VISIBLE, screen.wheelLayout.getVisibility());
        turn(screen.wheel, 2);
        await(() -> unit.subwooferLevel == 2);
        assertEquals("Level 2", screen.subwooferLevelText.getText().toString());
        // A tap on the wheel area hides the wheel again.
        click(screen, R.id.ll_wheel);
        assertEquals(View.INVISIBLE, screen.wheelLayout.getVisibility());
        // with one loudness level the row is an on/off switch
        assertEquals(View.GONE, screen.loudnessLevelLayout.getVisibility());
        click(screen, R.id.ll_loudness_on);
        await(() -> unit.loudnessLevel == 1);
        // the volume bar sends 100 ms after the move
        tap(screen.subwooferVolumeSeekBar, 1f);
        idleFor(100);
        // A tap at the right end reaches the top of the default range, 6.
        await(() -> unit.subwooferVolume == 6);

        unit.send(0x9A, 13, -4);
        await(() -> "-4".equals(screen.subwooferVolumeText.getText().toString()));
        unit.send(0x9A, 12, -10, 10);
        // A range report of -10 to 10 gives a bar max of 10 - (-10) = 20.
        await(() -> screen.subwooferVolumeSeekBar.getMax() == 20);
        // Progress is value minus minimum: the earlier -4 report gives -4 - (-10) = 6.
        assertEquals(6, screen.subwooferVolumeSeekBar.getProgress());
        // a frequency above 32767 Hz reads unsigned, as in the wheel's list
        unit.send(0x9A, 15, 0);
        // The two bytes read low byte first, 0x9C40 = 40000; read signed they would be -25536, so
        // both texts show 40k only if read unsigned.
        unit.send(0x9A, 14, 1, 0x40, 0x9C);
        unit.send(0x9A, 18, 1, 0x40, 0x9C);
        String hz40k = "40" + app.getString(R.string.k) + app.getString(R.string.hz);
        await(() -> hz40k.equals(text(screen, R.id.tv_loudness_center_frequency)));
        assertEquals(hz40k, screen.cutOffFrequencyText.getText().toString());
    }

    @Test
    public void faderBalanceBarsPadAndSeatsSend() throws InterruptedException {
        connect(3);
        FaderBalanceActivity screen = open(FaderBalanceActivity.class);
        // Counts fader reports so the test can wait for the head unit's answer.
        int[] faderReports = new int[1];
        protocol.callbacks.faderBalanceListeners.add(new CallbackRegistry.FaderBalanceListener() {
            public void onFaderChanged() { faderReports[0]++; }
            public void onFaderBalanceRangeChanged() { }
            public void onBalanceChanged() { }
        });
        // A tap at the right end gives the fader's full 7.
        tap(screen.faderSeekBar, 1f);
        idleFor(100);
        await(() -> unit.fader == 7);
        assertTrue(sent(0x8A, 20, 7));
        // the head unit's answer (range, then fader and balance) is in before the pad is touched
        await(() -> faderReports[0] >= 2);

        // The pad corner sets fader and balance to -7 each in one command.
        touch(screen.crossSeekBar, 0f, 1f);
        idleFor(100);
        await(() -> unit.fader == -7 && unit.balance == -7);
        assertTrue(sent(0x8A, 22, -7, -7));
        // The fader bar follows the pad: with a range of -7 to 7, -7 is progress 0.
        assertEquals(0, screen.faderSeekBar.getProgress());

        // The back-right seat button selects seat 4.
        click(screen, R.id.bn_back_seat_right);
        await(() -> unit.seat == 4);

        unit.send(0x9A, 42, -2, 3);
        await(() -> "+3".equals(screen.balanceValueText.getText().toString()));
        // The reported fader of -2 shows as progress -2 + 7 = 5.
        assertEquals(5, screen.faderSeekBar.getProgress());
    }

    @Test
    public void zoneBalanceSendsAndTheReportedZoneIsLit() throws InterruptedException {
        connect(3);
        ZoneActivity screen = open(ZoneActivity.class);
        // A tap at the left end gives balance -7.
        tap(screen.balanceBar, 0f);
        idleFor(100);
        await(() -> unit.balance == -7);
        assertTrue(sent(0x8A, 21, -7));

        int yellow = screen.getColor(R.color.yellow);
        // Zone 1 is lit yellow when the screen opens.
        assertEquals(yellow, screen.zone1Button.getCurrentTextColor());
        unit.send(0x9A, 38, 1);
        await(() -> screen.zone2Button.getCurrentTextColor() == yellow);
        // When zone 2 lights up, zone 1 goes back to white.
        assertEquals(screen.getColor(android.R.color.white), screen.zone1Button.getCurrentTextColor());
    }
}
