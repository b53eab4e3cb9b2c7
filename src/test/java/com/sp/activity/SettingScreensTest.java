package com.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bluetooth.sync.CallbackRegistry;
import app.bluetooth.sync.DeviceSession;
import app.bluetooth.sync.HeadUnitProtocol;
import app.bluetooth.sync.SyncHandler;
import app.clicks.ViewRouterActivity;
import com.prology.R;
import com.sp.widget.wheel.WheelView;
import headunit.StandInHeadUnit;
import navigation.ActivityStack;
import state.DeviceState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Settings, confirm, dimmer, wallpaper, RGB and parking screens against the stand-in head unit. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private Application app;
    private HeadUnitProtocol protocol;
    private StandInHeadUnit unit;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        HeadUnitProtocol.instance = null;
        DeviceState.instance = null;
        ViewRouterActivity.currentMainView = 255;
        ViewRouterActivity.currentSubView = 254;
        ActivityStack.activities.clear();
        // as MainActivity.InitThread sets it up
        protocol = HeadUnitProtocol.getInstance();
        protocol.deviceState = DeviceState.getInstance();
        protocol.vibrator = app.getSystemService(Vibrator.class);
        protocol.commandSink = new SyncHandler(app.getMainLooper(), app);
        protocol.vibrationHandler = protocol.new VibrationHandler(app.getMainLooper(), app);
        protocol.connection = protocol.session = new DeviceSession(app, protocol.commandSink);
    }

    @After
    public void tearDown() {
        protocol.release();
        if (unit != null) unit.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** connects over SPP and syncs; the sync request goes out at once rather than on the watcher's 3 s timer */
    private void connect(StandInHeadUnit standIn) throws InterruptedException {
        unit = standIn;
        BluetoothDevice device = unit.bond();
        protocol.connection.device = device;
        protocol.connection.chatConnection.connect(device);
        await(() -> protocol.connectionWatcher != null);
        protocol.pollTimer.cancel();
        protocol.connectionWatcher.run();
        // the skin colours come after the setup flags; from version 3 the parking sensors come last
        DeviceState state = protocol.deviceState;
        await(() -> protocol.synced && state.colors.red[0] == (byte) unit.red[0] && (unit.protocolVersion < 3
                || state.parking.distances[1] == unit.parkingDistances[1]));
    }

    private void connect(int version) throws InterruptedException {
        connect(new StandInHeadUnit(version, StandInHeadUnit.Product.HEAD_UNIT, StandInHeadUnit.Transport.SPP));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a tap on a seek bar at the given fraction of its width, as the user's finger gives it */
    private static void tap(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /** the wheel comes to rest on an item, as after a drag */
    private static void turn(WheelView wheel, int position) {
        wheel.scrollOffset = position * wheel.itemHeight;
        wheel.turnStep.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean sent(int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) bytes[i] = (byte) payload[i];
        synchronized (unit.received) {
            return unit.received.stream().anyMatch(p -> Arrays.equals(p, bytes));
        }
    }

    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void settingRowsFollowTheSetupAndOpenTheirScreens() throws InterruptedException {
        connect(3);
        SettingActivity screen = open(SettingActivity.class);
        assertEquals(protocol.deviceState.system.supportRgbZone1 ? View.VISIBLE : View.GONE, screen.rgbZone1Row.getVisibility());
        assertEquals(protocol.deviceState.system.supportDimmer ? View.VISIBLE : View.GONE, screen.dimmerRow.getVisibility());
        ShadowActivity shadow = shadowOf(screen);

        click(screen, R.id.ll_setting_dimmer_status);
        ShadowActivity.IntentForResult status = shadow.getNextStartedActivityForResult();
        assertEquals(DimmerStatusActivity.class.getName(), status.intent.getComponent().getClassName());
        assertEquals(3, status.requestCode);

        click(screen, R.id.ll_setting_dimmer_time_off);
        ShadowActivity.IntentForResult time = shadow.getNextStartedActivityForResult();
        assertEquals(DimmerTimeActivity.class.getName(), time.intent.getComponent().getClassName());
        assertEquals(1, time.intent.getIntExtra("dimmer time.extra.type", 0));
        assertEquals(4, time.requestCode);

        // the RGB rows go through the router's sub-view table
        shadow.clearNextStartedActivities();
        click(screen, R.id.ll_setting_rgb_zone_2);
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent rgb = shadow.getNextStartedActivity();
        assertEquals(RgbActivity.class.getName(), rgb.getComponent().getClassName());
        assertEquals(2, rgb.getIntExtra("rgb.extra.zone", -1));
    }

    @Test
    public void displaySwitchSendsAndFollowsTheHeadUnit() throws InterruptedException {
        connect(3);
        SettingActivity screen = open(SettingActivity.class);
        assertEquals(1, screen.displaySeekBar.getProgress());
        tap(screen.displaySeekBar, 0f);
        await(() -> !unit.displayOn);
        assertTrue(sent(0xA0, 10, 0));
        unit.send(0xB0, 12, 1);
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
        turn(screen.wheelView, 1);
        await(() -> unit.dimmerStatus == 1);
        assertTrue(sent(0xA0, 0, 1));
        unit.send(0xB0, 1, 0);
        await(() -> screen.wheelView.getSelectedItemPosition() == 0);
        click(screen, R.id.ll_wheel);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dimmerTimeWheelsSetTheStopTime() throws InterruptedException {
        connect(3);
        Intent intent = new Intent(app, DimmerTimeActivity.class).putExtra("dimmer time.extra.type", 1);
        DimmerTimeActivity screen = open(DimmerTimeActivity.class, intent);
        assertEquals(unit.dimmerOffHour, screen.hourWheel.getSelectedItemPosition());
        // showing the stored time sends nothing back
        assertFalse(unit.received.stream().anyMatch(p -> p[0] == (byte) 0xA0));
        turn(screen.hourWheel, 22);
        turn(screen.minuteWheel, 30);
        await(() -> unit.dimmerOffHour == 22 && unit.dimmerOffMinute == 30);
        unit.send(0xB0, 5, 6, 45);
        await(() -> screen.hourWheel.getSelectedItemPosition() == 6 && screen.minuteWheel.getSelectedItemPosition() == 45);
    }

    @Test
    public void wallpaperTapSendsAndTheMarkFollowsTheHeadUnit() throws InterruptedException {
        connect(3);
        WallpaperActivity screen = open(WallpaperActivity.class);
        int plain = width(screen.wallpaperView2);
        click(screen, R.id.iv_wallpaper_3);
        await(() -> unit.wallpaper == 2 && width(screen.wallpaperView3) > plain);
        unit.send(50, 0);
        await(() -> width(screen.wallpaperView1) > plain && width(screen.wallpaperView3) == plain);
    }

    @Test
    public void rgbBarsAndPresetColoursSendPerZone() throws InterruptedException {
        connect(3);
        RgbActivity screen = open(RgbActivity.class, new Intent(app, RgbActivity.class).putExtra("rgb.extra.zone", 1));
        // each command's echo is let in before the next control moves
        int[] echoes = new int[1];
        protocol.callbacks.smsListeners.add(new CallbackRegistry.SmsListener() {
            public void onSmsNotify(byte[] cmd) { echoes[0]++; }
            public void onSmsWrite(byte[] cmd) { echoes[0]++; }
            public void onSmsZero(byte[] cmd) { }
            public void onSmsBlock(byte[] cmd) { }
            public void onSmsBegin(byte[] cmd) { }
            public void onSmsTimeout() { }
        });
        tap(screen.redBar, 1f);
        await(() -> unit.red[1] == 255 && echoes[0] == 1);
        assertTrue(sent(0xA0, 4, 255, 1));
        click(screen, R.id.bn_rgb_color_cyan);
        await(() -> unit.red[1] == 0 && unit.green[1] == 255 && unit.blue[1] == 255 && echoes[0] == 2);
        assertEquals(0, screen.redBar.getProgress());
        assertEquals(255, screen.blueBar.getProgress());
        unit.send(0xB0, 6, 77, 1);
        await(() -> screen.redBar.getProgress() == 77);
        // the other zones keep their colour
        assertEquals(255, unit.red[0]);
    }

    @Test
    public void rgbAutoSwitchSendsTheShortFormBelowVersion3() throws InterruptedException {
        connect(2);
        RgbActivity screen = open(RgbActivity.class);
        tap(screen.autoBar, 1f);
        await(() -> unit.skinAuto[0]);
        assertTrue(sent(25, 1, 0));
        assertEquals(0, screen.redBar.getProgress());
    }

    @Test
    public void parkingSensorsShowLevelAndDistance() throws InterruptedException {
        StandInHeadUnit standIn = new StandInHeadUnit(3, StandInHeadUnit.Product.HEAD_UNIT, StandInHeadUnit.Transport.SPP);
        standIn.parkingDistances[0] = 0;
        connect(standIn);
        ParkingSensorActivity screen = open(ParkingSensorActivity.class);
        assertEquals("0.0m", screen.leftDistanceText.getText().toString());
        unit.setParkingSensor(1, 4, 0x0102);
        await(() -> "1.2m".equals(screen.rightDistanceText.getText().toString()));
        assertEquals(R.drawable.ic_parking_sensor_right_4, shadowOf(screen.rightLevelImage.getDrawable()).getCreatedFromResId());
    }
}
