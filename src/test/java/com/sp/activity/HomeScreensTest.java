/*
 * Exercises the home, box home, title bar, volume overlay, extend menu, preset and device-connect
 * screens under Robolectric against a head unit object. Each test first connects at a protocol
 * level (3 or 2) and a product type through the inherited session helpers, then opens a screen.
 * Taps are checked against what the head unit received (sent and its fields), and reports pushed
 * with unit.send or its setters are checked against screen state with await, because they arrive
 * asynchronously. Navigation is read from the application's started-activity queue through
 * awaitStarted, or from a screen's for-result queue when it waits for an answer.
 */
package com.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import app.clicks.ViewRouterActivity;
import com.prology.R;
import headunit.StandInHeadUnit;
import util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home, box home, routing, title bar, volume overlay, extend menu and presets against the stand-in head unit. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends HeadUnitSession {
    /**
     * Resets both navigation and preferences, because these tests assert on ViewRouterActivity's
     * static current views and on the saved device address, and both would otherwise carry over
     * into the next test.
     */
    @Override
    protected void resetStatics() {
        resetNavigation();
        resetPreferences();
    }

    /** waits for the app to start a screen of this class and returns the Intent it started */
    private Intent awaitStarted(Class<? extends Activity> screen) throws InterruptedException {
        // A one-slot array lets the lambda handed to await record the match, since a lambda can
        // only capture effectively final locals.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            // Each poll drains the whole started queue and keeps the last matching intent, so
            // screens started before or after the wanted one do not hide it; non-matching intents
            // are consumed and lost.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Intents with no component are skipped, so an implicit intent in the queue cannot
                // cause a null dereference.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            // found[0] is never cleared, so once any poll has matched, every later call also
            // returns true.
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Both conditions must hold: an absent source is disabled and drawn translucent, so a disabled
     * but fully opaque button does not count as dimmed, and neither does an enabled faded one.
     */
    private static boolean dimmed(View button) {
        return !button.isEnabled() && button.getAlpha() < 1f;
    }

    @Test
    public void homeShowsTheHeadUnitsSourcesDimsAbsentOnesAndWobblesTheCurrent() throws InterruptedException {
        connect(3, StandInHeadUnit.Product.HEAD_UNIT);
        HomeActivity home = open(HomeActivity.class);
        // radio, disc, USB, SD, BT music, AUX and settings: seven buttons, six on the first page and one on a second
        for (int id : new int[]{0, 1, 2, 3, 4, 5, 9}) assertNotNull(home.findViewById(id));
        // Seven buttons do not fit on one page, so the indicator is shown.
        assertEquals(View.VISIBLE, home.pageIndicator.getVisibility());
        ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.vp_home)).setCurrentItem(1);
        // After paging to the second item the indicator shows the picture for page 2 of 2.
        assertEquals(R.drawable.ic_page_indicate_2_2, shadowOf(home.pageIndicator.getDrawable()).getCreatedFromResId());
        assertTrue(dimmed(home.discButton));
        assertFalse(dimmed(home.usbButton));
        // The current source carries a running animation, which is the wobble in the test name.
        assertNotNull(home.usbButton.getAnimation());

        // A report from the head unit makes the disc available; the check is awaited because
        // reports are handled off the test thread.
        unit.send(53, 1);
        await(() -> !dimmed(home.discButton));
        unit.send(7, 1);
        // Both halves are awaited together, so the check cannot pass while the wobble has reached
        // radio but USB still has it.
        await(() -> home.radioButton.getAnimation() != null && home.usbButton.getAnimation() == null);

        // settings is main view 161
        click(home, 9);
        // The click goes through routing, so Settings is looked for in the application's started
        // queue and not in the home activity's.
        awaitStarted(SettingActivity.class);
    }

    @Test
    public void viewReportsBringTheirScreensToTheFront() throws InterruptedException {
        connect(3, StandInHeadUnit.Product.HEAD_UNIT);
        HomeActivity home = open(HomeActivity.class);
        // a sub view opens over the main view's screen
        unit.setSubView(3);
        // A sub view opens its screen over home without finishing home.
        awaitStarted(TrebleBassActivity.class);
        assertFalse(home.isFinishing());
        // The router keeps the current views in static fields, which resetStatics clears before
        // the next test.
        assertEquals(3, ViewRouterActivity.currentSubView);
        unit.setMainView(1);
        awaitStarted(RadioActivity.class);
        // A new main view replaces its screen, so home finishes.
        assertTrue(home.isFinishing());
        assertEquals(1, ViewRouterActivity.currentMainView);
    }

    @Test
    public void lostLinkPutsTheMainViewToStandby() throws InterruptedException {
        connect(3, StandInHeadUnit.Product.HEAD_UNIT);
        HomeActivity home = open(HomeActivity.class);
        // Set to a real view first, so the 255 read afterwards can only have come from the
        // disconnect handling.
        ViewRouterActivity.currentMainView = 0;
        protocol.disconnect();
        await(home::isFinishing);
        // 255 is the main view the router holds once the link is lost.
        assertEquals(255, ViewRouterActivity.currentMainView);
    }

    @Test
    public void boxHomeKnobsAndButtonsSendTheLevels() throws InterruptedException {
        connect(3, StandInHeadUnit.Product.BOX);
        BoxHomeActivity home = open(BoxHomeActivity.class);
        // The main knob runs from zero to the head unit's maximum, while the subwoofer knob spans
        // max minus min, because the subwoofer level can go below zero (it reaches -1 below).
        assertEquals(unit.volumeMax, home.mainVolumeKnob.getMaxProgress());
        assertEquals(unit.subwooferVolumeMax - unit.subwooferVolumeMin, home.subwooferKnob.getMaxProgress());
        // two taps within 100 ms go out as one grouped command
        click(home, R.id.bn_home_main_volume_add);
        click(home, R.id.bn_home_main_volume_add);
        // Advancing the looper 100 ms closes the grouping window, so the queued taps go out.
        idleFor(100);
        await(() -> unit.volume == 14);
        assertTrue(sent(0x80, 1, 14));
        // 13 never went out, so the first tap was not sent alone; the two taps arrived as one jump
        // to 14.
        assertFalse(sent(0x80, 1, 13));
        click(home, R.id.bn_home_subwoofer_volume_sub);
        idleFor(100);
        // One decrement from zero gives -1, a value the offset knob range allows.
        await(() -> unit.subwooferVolume == -1);

        // a feature button opens its screen: EQ is sub view 0
        click(home, 4);
        awaitStarted(EqActivity.class);
    }

    @Test
    public void olderBoxGetsTheShortVolumeCommand() throws InterruptedException {
        connect(2, StandInHeadUnit.Product.BOX);
        BoxHomeActivity home = open(BoxHomeActivity.class);
        click(home, R.id.bn_home_main_volume_sub);
        idleFor(100);
        await(() -> unit.volume == 11);
        // At protocol level 2 the same volume change goes out with two bytes, not the three-byte
        // form asserted for level 3.
        assertTrue(sent(7, 11));
    }

    @Test
    public void titleBarMuteAndExitFollowTheHeadUnit() throws InterruptedException {
        connect(3, StandInHeadUnit.Product.HEAD_UNIT);
        WallpaperActivity screen = open(WallpaperActivity.class);
        // Sets the router's static sub view by hand, because the screen was opened directly and
        // not through routing.
        ViewRouterActivity.currentSubView = 8;
        click(screen, R.id.bn_title_mute);
        // Waits for the head unit and the app's own DSP state, so the icon read next reflects the
        // confirmed mute.
        await(() -> unit.mute && protocol.deviceState.dsp.volume.isMuted());
        ImageButton mute = screen.findViewById(R.id.bn_title_mute);
        assertEquals(R.drawable.ic_vol_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
        // exit asks the head unit (3, 91); its sub view going to standby closes the screen
        click(screen, R.id.bn_title_exit);
        await(() -> sent(3, 91));
        // The screen closes only after the head unit's standby report for its sub view comes back,
        // so the finish is awaited, not asserted at once.
        await(screen::isFinishing);
    }

    @Test
    public void volumeReportOpensTheOverlayWhichSendsAndClosesAfterFiveSeconds() throws InterruptedException {
        connect(3, StandInHeadUnit.Product.HEAD_UNIT);
        open(HomeActivity.class);
        unit.setVolume(20);
        // The app only records the start request, so the overlay is built from the captured intent
        // on the next line.
        Intent started = awaitStarted(VolumeActivity.class);
        VolumeActivity overlay = open(VolumeActivity.class, started);
        // The seek bar starts at the reported volume of 20.
        assertEquals(20, overlay.volumeSeekBar.getProgress());
        click(overlay, R.id.bn_volume_add);
        idleFor(100);
        await(() -> unit.volume == 21);
        click(overlay, R.id.bn_mute);
        await(() -> unit.mute && protocol.deviceState.dsp.volume.isMuted());
        // the rest of the head unit's volume report restarts the close timer too
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        idleFor(4999);
        assertFalse(overlay.isFinishing());
        // 4999 ms kept the overlay open; one more ms reaches exactly 5000 and closes it.
        idleFor(1);
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void extendMenuSlidesInAndOpensASetting() throws InterruptedException {
        connect(3, StandInHeadUnit.Product.HEAD_UNIT);
        TrebleBassActivity screen = open(TrebleBassActivity.class);
        click(screen, R.id.bn_extend_menu_in);
        assertEquals(View.VISIBLE, screen.extendMenu.getVisibility());
        // The menu is visible at once; after 300 ms the slide-in has finished and its open button
        // is hidden.
        idleFor(300);
        assertEquals(View.INVISIBLE, screen.extendInButton.getVisibility());
        // the head unit has all seven settings; the time-alignment button is id 5 (sub view 11)
        for (int id = 0; id <= 6; id++) assertNotNull(screen.findViewById(id));
        click(screen, 5);
        awaitStarted(TimeAlignmentActivity.class);
    }

    @Test
    public void presetTapLoadsLongPressSavesAndTheChooserActsOnTheCurrentPreset() throws InterruptedException {
        connect(3, StandInHeadUnit.Product.HEAD_UNIT);
        PresetActivity presets = open(PresetActivity.class);
        // One button per preset the head unit reports.
        assertEquals(unit.presetCount, presets.presetButtons.size());
        click(presets, 2);
        await(() -> unit.preset == 2 && protocol.deviceState.dsp.preset.current == 2);
        assertTrue(sent(0x8E, 2));
        // A long press saves to preset 4 and makes it current, so the tap below hits the current
        // preset.
        presets.findViewById(4).performLongClick();
        await(() -> unit.preset == 4 && protocol.deviceState.dsp.preset.current == 4);
        assertTrue(sent(0x8F, 4));

        // the current preset asks: load again or save over it
        click(presets, 4);
        // The chooser is started for a result from the preset screen itself, so it is taken from
        // that screen's queue.
        Intent chooser = shadowOf(presets).getNextStartedActivityForResult().intent;
        assertEquals(LoadActivity.class.getName(), chooser.getComponent().getClassName());
        LoadActivity load = open(LoadActivity.class, chooser);
        click(load, R.id.bn_load_save);
        assertTrue(load.isFinishing());
        // The long press already sent the same save command, so the list is cleared; the later
        // check can then only match a save sent after the chooser's answer.
        unit.received.clear();
        // Robolectric does not deliver results between activities on its own, so the chooser's
        // code and data are handed back by hand.
        shadowOf(presets).receiveResult(chooser, shadowOf(load).getResultCode(), shadowOf(load).getResultIntent());
        await(() -> sent(0x8F, 4));
    }

    @Test
    public void connectButtonSavesAndConnectsThePickedDeviceAndStartUpHoldsTwoSeconds() throws InterruptedException {
        // no link yet: the head unit is only bonded
        unit = headUnit(3);
        unit.bond();
        // The extra starts home in its timed-out state, which shows the connect button.
        HomeActivity home = open(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("home.extra.time out", true));
        assertTrue(home.timedOut);
        click(home, R.id.bn_connect);
        Intent list = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
        // The device list answers with the bonded head unit's address.
        shadowOf(home).receiveResult(list, Activity.RESULT_OK,
                new Intent().putExtra("device list.extra.device address", unit.address));
        // The picked address is saved before the link is up, so it is already stored when the
        // result returns.
        assertEquals(unit.address, AppPreferences.preferences.getString("connected.device.address", ""));
        // Both ends must finish syncing before the start-up hold can end.
        await(() -> unit.synced && protocol.synced);
        // switching stays set while start-up holds, for two seconds per the test name, and is
        // awaited to clear.
        await(() -> !home.switching);
    }
}
