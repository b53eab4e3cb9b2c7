package com.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.clicks.PagedActivity;
import app.player.ConverterSettings;
import app.player.ui.AnalogInFragment;
import app.player.ui.AuxInFragment;
import app.player.ui.MediaPlaybackFragment;
import app.player.ui.RadioFragment;
import app.player.ui.RemoteFragment;
import com.prology.R;
import com.sp.widget.PressImageButton;
import headunit.StandInHeadUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Radio, disc/USB/card, AUX/AV/SXM, analog-in and remote-keypad screens against the stand-in head unit. */
@RunWith(RobolectricTestRunner.class)
public class SourceScreensTest extends HeadUnitSession {
    /**
     * Clears the navigation and preference state the app keeps in statics, which would otherwise
     * carry from one test to the next in the same JVM.
     */
    @Override
    protected void resetStatics() {
        resetNavigation();
        resetPreferences();
    }

    /**
     * The head unit reports a main view while the home screen is in front: the router brings that view's screen to
     * the front, as it is shown here.
     */
    private <T extends PagedActivity> T route(int view, Class<T> screen) throws InterruptedException {
        Class<? extends Activity> homeScreen = unit.product == StandInHeadUnit.Product.BOX ? BoxHomeActivity.class : HomeActivity.class;
        Activity home = open(homeScreen, new Intent(app, homeScreen));
        unit.setMainView(view);
        Intent[] started = new Intent[1];
        // peekNextStartedActivity leaves the intent queued. The one-element array carries it out
        // of the lambda, which may only capture effectively final locals, and await polls until
        // the home screen has started something.
        await(() -> (started[0] = shadowOf(home).peekNextStartedActivity()) != null);
        // The started component must be the expected screen class, so a wrong view-to-screen
        // mapping fails here rather than in a later assertion.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        // The screen is built from the very intent the home screen sent, so any extras the router
        // put in reach it.
        return open(screen, started[0]);
    }

    /**
     * Trimmed so padding spaces around a label's text do not affect the string comparisons.
     */
    private static String text(android.widget.TextView view) {
        return view.getText().toString().trim();
    }

    /** a finger held on the button until its long press, then lifted */
    private static void longPress(View button) {
        long now = SystemClock.uptimeMillis();
        // The down event before performLongClick gives touch-tracking code a press to end. The up
        // event 600 ms later closes the gesture, and idling the main looper runs whatever the
        // handlers posted before the caller checks.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.performLongClick();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void radioShowsTheTunerAndItsKeysSend() throws InterruptedException {
        StandInHeadUnit standIn = headUnit(3, StandInHeadUnit.Product.HEAD_UNIT);
        // Band 7 is set before connecting and is what the band label must show as FM1.
        standIn.radioBand = 7;
        connect(standIn);
        RadioActivity screen = route(1, RadioActivity.class);
        RadioFragment radio = (RadioFragment) screen.adapter.getItem(0);
        assertEquals("Radio", text(screen.titleView));
        assertEquals("FM1", text(radio.bandView));
        assertEquals("87.50", text(radio.freqView));
        assertEquals("MHz", text(radio.freqUnitView));
        assertEquals("STANDIN", text(radio.psView));
        assertEquals("98.00", text(radio.channelButtons[2]));
        // Preset index 0 starts marked in yellow; the tap below must move the mark.
        assertEquals(screen.getColor(R.color.yellow), radio.channelButtons[0].getCurrentTextColor());

        // a preset tap recalls it; the head unit's frequency report moves the mark
        radio.channelButtons[2].performClick();
        await(() -> unit.radioChannel == 3 && "98.00".equals(text(radio.freqView)));
        await(() -> radio.channelButtons[2].getCurrentTextColor() == screen.getColor(R.color.yellow));
        // The previously marked preset 0 returns to white once the mark has moved to index 2.
        assertEquals(screen.getColor(android.R.color.white), radio.channelButtons[0].getCurrentTextColor());

        // a long press seeks
        longPress(radio.channelUpButton);
        await(() -> unit.radioChannel == 4 && sent(3, 42));

        // stereo and local follow the radio icon report
        unit.send(0x92, 10, 0b0110);
        // One icon report must set both labels, so both are checked in the same wait.
        await(() -> "Stereo".equals(text(radio.stereoLabel)) && "Local".equals(text(radio.localLabel)));
    }

    @Test
    public void mediaShowsTheSongAndItsKeysSend() throws InterruptedException {
        connect(headUnit(3, StandInHeadUnit.Product.HEAD_UNIT));
        // The language is ja only while route opens the screen and en again before the check. The
        // check expects the Shift_JIS charset picked during that time to remain.
        ConverterSettings.language = "ja";
        MediaActivity screen = route(3, MediaActivity.class);
        ConverterSettings.language = "en";
        assertEquals("Shift_JIS", ConverterSettings.charset);
        MediaPlaybackFragment media = (MediaPlaybackFragment) screen.adapter.getItem(0);
        assertEquals("USB", text(screen.titleView));
        assertEquals("song.mp3", text(media.fileNameText));
        assertEquals("Song", text(media.titleText));
        assertEquals("Artist", text(media.artistText));
        assertEquals("Album", text(media.albumText));
        assertEquals("03:20", text(media.totalTimeText));
        assertTrue(media.albumArt.rotating);

        // play/pause: the head unit pauses and reports it
        media.playButton.performClick();
        await(() -> !unit.playing && !media.albumArt.rotating);

        // the play time report moves the time and the bar
        unit.send(0x99, 2, 0, 1, 40);
        // 01:40 is half of the 03:20 total, which the check expects as seek bar progress 500.
        await(() -> "01:40".equals(text(media.playTimeText)) && media.seekBar.getProgress() == 500);

        // hold next to seek, let go to stop
        longPress(screen.findViewById(R.id.bn_next));
        await(() -> sent(3, 208) && sent(3, 216));
    }

    @Test
    public void mediaSequenceButtonAndMirroringKey() throws InterruptedException {
        StandInHeadUnit standIn = headUnit(3, StandInHeadUnit.Product.HEAD_UNIT);
        standIn.source = 2;
        connect(standIn);
        // With source 2 and main view 2, the same MediaActivity titles itself Disc, where main
        // view 3 in the previous test gave USB.
        MediaActivity screen = route(2, MediaActivity.class);
        assertEquals("Disc", text(screen.titleView));
        ShadowActivity shadow = shadowOf(screen);

        screen.findViewById(R.id.ib_sequence).performClick();
        ShadowActivity.IntentForResult sequence = shadow.getNextStartedActivityForResult();
        assertEquals(SequenceActivity.class.getName(), sequence.intent.getComponent().getClassName());
        assertEquals(2, sequence.requestCode);

        // the head unit's key 226 opens the mirroring app
        unit.send(4, 226);
        // getNextStartedActivity removes each intent it returns, so every poll is ORed into
        // mirrored. Once the mirroring app's intent has been seen, later polls that return null or
        // another intent keep the result true.
        boolean[] mirrored = new boolean[1];
        await(() -> {
            Intent next = shadow.getNextStartedActivity();
            mirrored[0] |= next != null && "com.link.autolink".equals(next.getComponent().getPackageName());
            return mirrored[0];
        });
    }

    @Test
    public void auxScreenNamesTheSource() throws InterruptedException {
        StandInHeadUnit standIn = headUnit(3, StandInHeadUnit.Product.HEAD_UNIT);
        // Source 8 with main view 8 routes to the AUX screen titled SXM, where the warning text is
        // shown.
        standIn.source = 8;
        connect(standIn);
        AuxInActivity screen = route(8, AuxInActivity.class);
        AuxInFragment aux = (AuxInFragment) screen.adapter.getItem(0);
        assertEquals("SXM", text(screen.titleView));
        assertEquals("SXM", text(aux.titleText));
        assertEquals(View.VISIBLE, aux.warningText.getVisibility());

        // the settings button: with presets, the preset list to load from
        screen.findViewById(R.id.bn_setting).performClick();
        ShadowActivity.IntentForResult presets = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PresetActivity.class.getName(), presets.intent.getComponent().getClassName());
        // The preset list opens with the load-only extra set, under request code 1, the same code
        // the settings screen uses in the next test.
        assertTrue(presets.intent.getBooleanExtra("preset.extra.load only", false));
        assertEquals(1, presets.requestCode);

        // the indicators follow the head unit
        unit.send(36, 1);
        unit.send(0x92, 11, 0b11100);
        // Loudness and AF are waited for, and EON is asserted only after that wait, relying on it
        // being set by then.
        await(() -> aux.loudnessLabel.getVisibility() == View.VISIBLE && aux.afLabel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, aux.eonLabel.getVisibility());
    }

    @Test
    public void settingsButtonWithoutPresetsOpensTheSettings() throws InterruptedException {
        StandInHeadUnit standIn = headUnit(2);
        standIn.source = 6;
        connect(standIn);
        AuxInActivity screen = route(6, AuxInActivity.class);
        assertEquals("AUX in", text(((AuxInFragment) screen.adapter.getItem(0)).titleText));
        screen.findViewById(R.id.bn_setting).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(1, settings.requestCode);
    }

    @Test
    public void analogInKnobsSendAsOnTheBoxHome() throws InterruptedException {
        connect(headUnit(3, StandInHeadUnit.Product.BOX));
        AnalogInActivity screen = route(16, AnalogInActivity.class);
        AnalogInFragment analog = (AnalogInFragment) screen.adapter.getItem(0);
        assertEquals("12", text(analog.mainVolumeLabel));

        screen.findViewById(R.id.bn_analog_in_main_volume_add).performClick();
        idleFor(150);
        await(() -> unit.volume == 13);
        screen.findViewById(R.id.bn_analog_in_subwoofer_volume_sub).performClick();
        idleFor(150);
        // The subwoofer level goes one step down, to -1.
        await(() -> unit.subwooferVolume == -1);

        // A volume change from the head unit side must reach the label as well, from 13 to 20.
        unit.setVolume(20);
        await(() -> "20".equals(text(analog.mainVolumeLabel)));
    }

    @Test
    public void remoteKeypadSendsPressHoldAndRelease() throws InterruptedException {
        StandInHeadUnit standIn = headUnit(3, StandInHeadUnit.Product.BOX);
        // Remote type 2 gives the analog-in screen a second pager page, the remote keypad.
        standIn.remoteType = 2;
        connect(standIn);
        AnalogInActivity screen = route(16, AnalogInActivity.class);
        assertEquals(2, screen.adapter.getPageCount());
        RemoteFragment remote = (RemoteFragment) screen.adapter.getItem(1);
        // The button with view id 6; each frame checked below ends in that 6.
        PressImageButton mute = remote.view.findViewById(6);

        mute.performClick();
        await(() -> sent(0xA1, 0, 1, 6) && sent(0xA1, 0, 3, 6));
        unit.received.clear();
        long now = SystemClock.uptimeMillis();
        mute.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        mute.performLongClick();
        // The hold frame must arrive while the finger is still down, before the up event is
        // dispatched.
        await(() -> sent(0xA1, 0, 2, 6));
        mute.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 1, 1, 0));
        await(() -> sent(0xA1, 0, 1, 6) && sent(0xA1, 0, 3, 6));
    }
}
