package com.sp.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bluetooth.sync.DeviceSession;
import app.bluetooth.sync.HeadUnitProtocol;
import app.bluetooth.sync.SyncHandler;
import app.clicks.ViewRouterActivity;
import com.sp.widget.wheel.WheelView;
import headunit.StandInHeadUnit;
import navigation.ActivityStack;
import state.DeviceState;
import util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The common part of the tests against the stand-in head unit: Bluetooth on and permitted, the app's statics reset,
 * HeadUnitProtocol set up as MainActivity.InitThread does and linked to the stand-in; and the screens' helpers.
 */
public abstract class HeadUnitSession {
    protected Application app;
    protected HeadUnitProtocol protocol;
    protected StandInHeadUnit unit;
    private final ArrayList<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the app's statics live across tests in one JVM
        HeadUnitProtocol.instance = null;
        DeviceState.instance = null;
        resetStatics();
        // as MainActivity.InitThread sets it up
        protocol = HeadUnitProtocol.getInstance();
        protocol.deviceState = DeviceState.getInstance();
        protocol.vibrator = app.getSystemService(Vibrator.class);
        protocol.commandSink = new SyncHandler(app.getMainLooper(), app);
        protocol.vibrationHandler = protocol.new VibrationHandler(app.getMainLooper(), app);
        protocol.connection = new DeviceSession(app, protocol.commandSink);
    }

    /** the other statics a test class's screens read, reset before the protocol is set up (none by default) */
    protected void resetStatics() {
    }

    /** the activity stack and the router's current views */
    protected static void resetNavigation() {
        ActivityStack.activities.clear();
        ViewRouterActivity.currentMainView = 255;
        ViewRouterActivity.currentSubView = 254;
    }

    /** the app's settings, as the app opens them */
    protected void resetPreferences() {
        AppPreferences.preferences = app.getSharedPreferences("com.prology.setting.params", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> screen : screens) {
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        protocol.release();
        if (unit != null) unit.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static StandInHeadUnit headUnit(int version, StandInHeadUnit.Product product) {
        return new StandInHeadUnit(version, product, StandInHeadUnit.Transport.SPP);
    }

    protected static StandInHeadUnit headUnit(int version) {
        return headUnit(version, StandInHeadUnit.Product.HEAD_UNIT);
    }

    /** bonds the stand-in and opens the link over its transport (SPP or BLE); no more */
    protected void link(StandInHeadUnit standIn) {
        unit = standIn;
        BluetoothDevice device = unit.bond();
        protocol.connection.device = device;
        if (unit.transport == StandInHeadUnit.Transport.BLE) {
            protocol.connection.gattConnection.connect(device);
        } else {
            protocol.connection.sppConnection.connect(device);
        }
    }

    /** links and syncs (the sync request goes out at once rather than on the watcher's 3 s timer) */
    protected void connect(StandInHeadUnit standIn) throws InterruptedException {
        link(standIn);
        await(() -> protocol.connectionWatcher != null);
        protocol.pollTimer.cancel();
        protocol.connectionWatcher.run();
        // the skin colours come after the sound settings, setup flags and sources; from version 3 the parking sensors come last
        DeviceState state = protocol.deviceState;
        await(() -> protocol.synced && state.colors.red[0] == (byte) unit.red[0] && (unit.protocolVersion < 3
                || state.parking.distances[1] == (unit.parkingDistances[1] / 10 << 8 | unit.parkingDistances[1] % 10)));
    }

    protected void connect(int version, StandInHeadUnit.Product product) throws InterruptedException {
        connect(headUnit(version, product));
    }

    protected void connect(int version) throws InterruptedException {
        connect(headUnit(version));
    }

    /** brings the screen up and shows it; it is destroyed after the test */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
        screens.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** a finger down and up at the given fraction across a view, then a move there in between */
    protected static void touch(View view, float fractionX, float fractionY) {
        float x = view.getPaddingLeft() + fractionX * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        float y = fractionY * view.getHeight();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 5, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a tap on a seek bar at the given fraction of its width, as the user's finger gives it */
    protected static void tap(SeekBar bar, float fraction) {
        touch(bar, fraction, 0.5f);
    }

    /** the wheel comes to rest on an item, as after a drag */
    protected static void turn(WheelView wheel, int position) {
        wheel.scrollOffset = position * wheel.itemHeight;
        wheel.turnStep.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** whether the stand-in received this payload */
    protected boolean sent(int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) bytes[i] = (byte) payload[i];
        synchronized (unit.received) {
            return unit.received.stream().anyMatch(p -> Arrays.equals(p, bytes));
        }
    }
}
