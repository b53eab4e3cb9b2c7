/*
 * Tests the settings list and the confirm, dimmer, dimmer time, wallpaper, RGB and parking screens
 * against a head unit connected at protocol level 3, or 2 for the short RGB form. Each test moves
 * a control and checks the bytes the head unit received and its fields, then pushes a report with
 * unit.send and awaits the screen following it. Screens that answer their caller are checked
 * through the for-result queue and receiveResult, and the RGB rows through the router's started
 * activities. Only navigation statics are reset between tests.
 */
package com.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bluetooth.sync.CallbackRegistry;
import com.prology.R;
import headunit.StandInHeadUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Settings, confirm, dimmer, wallpaper, RGB and parking screens against the stand-in head unit. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest extends HeadUnitSession {
    /**
     * Only navigation is reset, because these tests read the router's started screens but no saved
     * preferences.
     */
    @Override
    protected void resetStatics() {
        resetNavigation();
    }

    /** a tap on a seek bar, then the time its change takes to go out */
    private static void tapAndSettle(SeekBar bar, float fraction) {
        // 150 ms covers the delay before a bar's change is sent.
        tap(bar, fraction);
        idleFor(150);
    }

    private static int width(ImageView view) {
        // A marked wallpaper's bitmap is wider than a plain one, so width tells marked from plain.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void settingRowsFollowTheSetupAndOpenTheirScreens() throws InterruptedException {
        connect(3);
        SettingActivity screen = open(SettingActivity.class);
        // Row visibility follows the setup flags the head unit sent while connecting.
        assertEquals(protocol.deviceState.system.supportRgbZone1 ? View.VISIBLE : View.GONE, screen.rgbZone1Row.getVisibility());
        assertEquals(protocol.deviceState.system.supportDimmer ? View.VISIBLE : View.GONE, screen.dimmerRow.getVisibility());
        ShadowActivity shadow = shadowOf(screen);

        click(screen, R.id.ll_setting_dimmer_status);
        ShadowActivity.IntentForResult status = shadow.getNextStartedActivityForResult();
        assertEquals(DimmerStatusActivity.class.getName(), status.intent.getComponent().getClassName());
        // Each row uses its own request code, so the settings screen can tell the answers apart.
        assertEquals(3, status.requestCode);

        click(screen, R.id.ll_setting_dimmer_time_off);
        ShadowActivity.IntentForResult time = shadow.getNextStartedActivityForResult();
        assertEquals(DimmerTimeActivity.class.getName(), time.intent.getComponent().getClassName());
        // Type 1 is the time-off row, the same extra the dimmer time test opens with.
        assertEquals(1, time.intent.getIntExtra("dimmer time.extra.type", 0));
        assertEquals(4, time.requestCode);

        // the RGB rows go through the router's sub-view table
        shadow.clearNextStartedActivities();
        click(screen, R.id.ll_setting_rgb_zone_2);
        // Routing starts the screen asynchronously, so the start is awaited.
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent rgb = shadow.getNextStartedActivity();
        assertEquals(RgbActivity.class.getName(), rgb.getComponent().getClassName());
        assertEquals(2, rgb.getIntExtra("rgb.extra.zone", -1));
    }

    @Test
    public void displaySwitchSendsAndFollowsTheHeadUnit() throws InterruptedException {
        connect(3);
        SettingActivity screen = open(SettingActivity.class);
        // Progress 1 is display on.
        assertEquals(1, screen.displaySeekBar.getProgress());
        // A tap at the left end moves the switch to 0, which turns the display off.
        tapAndSettle(screen.displaySeekBar, 0f);
        await(() -> !unit.displayOn);
        assertTrue(sent(0xA0, 10, 0));
        unit.send(0xB0, 12, 1);
        // A report from the head unit moves the switch back to 1.
        await(() -> screen.displaySeekBar.getProgress() == 1);
    }

    @Test
    public void factoryResetAsksAndSendsItsKey() throws InterruptedException {
        connect(3);
        SettingActivity screen = open(SettingActivity.class);
        click(screen, R.id.bn_setting_factory);
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ConfirmActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(1, ask.requestCode);
        // Confirm answers OK with no data, and the settings screen then sends the reset key.
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, null);
        await(() -> unit.lastKey == 144);
    }

    @Test
    public void confirmAnswersYesAndNo() {
        Intent intent = new Intent(app, ConfirmActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, "Reset");
        intent.putExtra("confirm.extra.content", "Sure?");
        ConfirmActivity yes = open(ConfirmActivity.class, intent);
        assertEquals("Sure?", ((TextView) yes.findViewById(R.id.tv_confirm_content)).getText().toString());
        // A tap on the content area does not dismiss the dialog; only the yes and no buttons do.
        click(yes, R.id.ll_confirm_content);
        assertFalse(yes.isFinishing());
        click(yes, R.id.bn_confirm_yes);
        assertTrue(yes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());

        ConfirmActivity no = open(ConfirmActivity.class, intent);
        click(no, R.id.bn_confirm_no);
        assertTrue(no.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
    }

    @Test
    public void dimmerWheelSendsTheModeAndFollowsTheHeadUnit() throws InterruptedException {
        connect(3);
        DimmerStatusActivity screen = open(DimmerStatusActivity.class);
        // Turning the wheel to position 1 sends that mode.
        turn(screen.wheelView, 1);
        await(() -> unit.dimmerStatus == 1);
        assertTrue(sent(0xA0, 0, 1));
        unit.send(0xB0, 1, 0);
        // The head unit's report moves the wheel back to position 0.
        await(() -> screen.wheelView.selectedPosition == 0);
        // A tap on the wheel area closes the screen.
        click(screen, R.id.ll_wheel);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dimmerTimeWheelsSetTheStopTime() throws InterruptedException {
        connect(3);
        Intent intent = new Intent(app, DimmerTimeActivity.class).putExtra("dimmer time.extra.type", 1);
        DimmerTimeActivity screen = open(DimmerTimeActivity.class, intent);
        // The hour wheel opens on the stored stop hour.
        assertEquals(unit.dimmerOffHour, screen.hourWheel.selectedPosition);
        // showing the stored time sends nothing back
        assertFalse(unit.received.stream().anyMatch(p -> p[0] == (byte) 0xA0));
        turn(screen.hourWheel, 22);
        turn(screen.minuteWheel, 30);
        await(() -> unit.dimmerOffHour == 22 && unit.dimmerOffMinute == 30);
        // A report of 6:45 moves both wheels.
        unit.send(0xB0, 5, 6, 45);
        await(() -> screen.hourWheel.selectedPosition == 6 && screen.minuteWheel.selectedPosition == 45);
    }

    @Test
    public void wallpaperTapSendsAndTheMarkFollowsTheHeadUnit() throws InterruptedException {
        connect(3);
        WallpaperActivity screen = open(WallpaperActivity.class);
        // Wallpaper 2 stays unmarked throughout, so its width serves as the plain baseline.
        int plain = width(screen.wallpaperView2);
        click(screen, R.id.iv_wallpaper_3);
        // The third image sends index 2, since wallpapers are counted from zero.
        await(() -> unit.wallpaper == 2 && width(screen.wallpaperView3) > plain);
        // A report of 0 marks the first wallpaper and unmarks the third.
        unit.send(50, 0);
        await(() -> width(screen.wallpaperView1) > plain && width(screen.wallpaperView3) == plain);
    }

    @Test
    public void rgbBarsAndPresetColoursSendPerZone() throws InterruptedException {
        connect(3);
        // The extra selects zone 1, and commands carry that zone.
        RgbActivity screen = open(RgbActivity.class, new Intent(app, RgbActivity.class).putExtra("rgb.extra.zone", 1));
        // each command's echo is let in before the next control moves
        int[] echoes = new int[1];
        // Counts only the red and whole-colour echoes, which are the two kinds the controls below
        // cause.
        protocol.callbacks.skinListeners.add(new CallbackRegistry.SkinListener() {
            public void onSkinRedChanged(byte[] cmd) { echoes[0]++; }
            public void onSkinRgbChanged(byte[] cmd) { echoes[0]++; }
            public void onSkinAutoChanged(byte[] cmd) { }
            public void onSkinGreenChanged(byte[] cmd) { }
            public void onSkinBlueChanged(byte[] cmd) { }
            public void onSkinNumChanged() { }
        });
        // A tap at the right end sets red to its full 255.
        tapAndSettle(screen.redBar, 1f);
        await(() -> unit.red[1] == 255 && echoes[0] == 1);
        assertTrue(sent(0xA0, 4, 255, 1));
        // Cyan sets red 0, green 255 and blue 255 in one command.
        click(screen, R.id.bn_rgb_color_cyan);
        await(() -> unit.red[1] == 0 && unit.green[1] == 255 && unit.blue[1] == 255 && echoes[0] == 2);
        // The bars follow the preset colour.
        assertEquals(0, screen.redBar.getProgress());
        assertEquals(255, screen.blueBar.getProgress());
        // A report sets red to 77 for zone 1, and the red bar follows.
        unit.send(0xB0, 6, 77, 1);
        await(() -> screen.redBar.getProgress() == 77);
        // the other zones keep their colour
        assertEquals(255, unit.red[0]);
    }

    @Test
    public void rgbAutoSwitchSendsTheShortFormBelowVersion3() throws InterruptedException {
        // Protocol level 2 makes the auto switch use the shorter command.
        connect(2);
        RgbActivity screen = open(RgbActivity.class);
        tapAndSettle(screen.autoBar, 1f);
        await(() -> unit.skinAuto[0]);
        assertTrue(sent(25, 1, 0));
        // Turning auto on leaves the red bar at 0.
        assertEquals(0, screen.redBar.getProgress());
    }

    @Test
    public void parkingSensorsShowLevelAndDistance() throws InterruptedException {
        StandInHeadUnit standIn = headUnit(3);
        // Zeroing the left distance before connecting makes the screen open showing 0.0m.
        standIn.parkingDistances[0] = 0;
        connect(standIn);
        ParkingSensorActivity screen = open(ParkingSensorActivity.class);
        assertEquals("0.0m", screen.leftDistanceText.getText().toString());
        unit.setParkingSensor(1, 4, 12);
        // Distance is shown in tenths of a metre: 12 reads as 1.2m.
        await(() -> "1.2m".equals(screen.rightDistanceText.getText().toString()));
        // Level 4 picks the right sensor's fourth picture.
        assertEquals(R.drawable.ic_parking_sensor_right_4, shadowOf(screen.rightLevelImage.getDrawable()).getCreatedFromResId());
    }
}
