package com.sp.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import com.sp.widget.wheel.WheelView;
import headunit.StandInHeadUnit;
import state.DeviceState;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The audio-setting screens' tests' common part: the protocol set up as MainActivity.InitThread does, linked to the stand-in. */
abstract class AudioScreensSession {
    Application app;
    HeadUnitProtocol protocol;
    StandInHeadUnit unit;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        HeadUnitProtocol.instance = null;
        DeviceState.instance = null;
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

    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** connects over SPP and syncs (the sync request goes out at once rather than on the watcher's 3 s timer) */
    void connect(StandInHeadUnit standIn) throws InterruptedException {
        unit = standIn;
        BluetoothDevice device = unit.bond();
        protocol.connection.device = device;
        protocol.connection.chatConnection.connect(device);
        await(() -> protocol.connectionWatcher != null);
        protocol.pollTimer.cancel();
        protocol.connectionWatcher.run();
        // the skin colours come after the sound settings; from version 3 the parking sensors come last
        DeviceState state = protocol.deviceState;
        await(() -> protocol.synced && state.colors.red[0] == (byte) unit.red[0] && (unit.protocolVersion < 3
                || state.parking.distances[1] == unit.parkingDistances[1]));
    }

    void connect(int version) throws InterruptedException {
        connect(new StandInHeadUnit(version, StandInHeadUnit.Product.HEAD_UNIT, StandInHeadUnit.Transport.SPP));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** a finger down and up at the given fraction across a view, then a move there in between */
    static void touch(View view, float fractionX, float fractionY) {
        float x = view.getPaddingLeft() + fractionX * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        float y = fractionY * view.getHeight();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 5, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(SeekBar bar, float fraction) {
        touch(bar, fraction, 0.5f);
    }

    /** the wheel comes to rest on an item, as after a drag */
    static void turn(WheelView wheel, int position) {
        wheel.scrollOffset = position * wheel.itemHeight;
        wheel.turnStep.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean sent(int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) bytes[i] = (byte) payload[i];
        synchronized (unit.received) {
            return unit.received.stream().anyMatch(p -> Arrays.equals(p, bytes));
        }
    }
}
