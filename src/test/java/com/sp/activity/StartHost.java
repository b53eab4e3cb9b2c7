package com.sp.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.Service;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Looper;

import com.sp.music.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import app.bluetooth.BluetoothScanner;
import app.bluetooth.sync.HeadUnitProtocol;
import headunit.StandInHeadUnit;
import state.DeviceState;

/**
 * The phone around the app, for StartApp and the start tests: the Bluetooth adapter, the stand-in head unit as a
 * bonded device, and the system's side of what the app asks for: the music service it binds, the services it starts
 * (created), the screens it starts (brought up, the full screen they cover stopped until it comes to the front again,
 * destroyed once they finish) and the runtime permissions it requests (answered as the user would).
 */
final class StartHost {
    final Application app = RuntimeEnvironment.getApplication();
    final StandInHeadUnit unit;
    /** the screens brought up, in order */
    final ArrayList<ActivityController<? extends Activity>> screens = new ArrayList<>();
    final HashSet<Activity> stopped = new HashSet<>();
    /** the services made, by class */
    final HashMap<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();

    StartHost(StandInHeadUnit unit, boolean bluetoothOn) {
        // the app's singletons live across tests in one JVM
        HeadUnitProtocol.instance = null;
        DeviceState.instance = null;
        BluetoothScanner.instance = null;
        HeadUnitSession.resetNavigation();
        // Robolectric's device shadow hands out one socket, which an earlier start in this test closed
        ShadowBluetoothDevice.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        this.unit = unit;
        unit.bond();
    }

    /** a user who agreed to the privacy policy at an earlier start, with the head unit saved if address is given */
    StartHost agreedBefore(String address) {
        app.getSharedPreferences("com.prology.setting.params", Context.MODE_PRIVATE).edit()
                .putString("sp.version", "1").putString("sp.privacy", "1")
                .putString("connected.device.address", address == null ? "" : address).commit();
        return this;
    }

    MainActivity startMain() {
        MainActivity main = (MainActivity) bringUp(new Intent(app, MainActivity.class));
        // the music service the app binds once it has its permissions (made now: it reads what onCreate set up)
        ServiceController<MusicService> music = Robolectric.buildService(MusicService.class).create();
        services.put(MusicService.class, music);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                music.get().onBind(new Intent()));
        return main;
    }

    Activity bringUp(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            screens.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** the system's turn: starts the screens the app started, destroys those that finished; returns the front one */
    Activity step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            // the app's own screens; the system's (permission and Bluetooth questions) are answered by the caller
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                Activity under = front();
                if (!translucent(bringUp(started)) && under != null && !under.isFinishing() && stopped.add(under)) {
                    controller(under).pause().stop();
                }
            }
        }
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<? extends Service> service = services.computeIfAbsent(serviceClass(started),
                    type -> Robolectric.buildService(type).create());
            service.get().onStartCommand(started, 0, 1);
        }
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get().isFinishing()) end(controller);
        }
        Activity front = front();
        if (stopped.remove(front)) controller(front).restart().resume();
        return front;
    }

    private Activity front() {
        Activity front = null;
        for (ActivityController<? extends Activity> controller : screens) {
            if (!controller.get().isDestroyed()) front = controller.get();
        }
        return front;
    }

    private ActivityController<? extends Activity> controller(Activity screen) {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == screen) return controller;
        }
        throw new AssertionError(screen);
    }

    private static boolean translucent(Activity screen) {
        TypedArray style = screen.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = style.getBoolean(0, false);
        style.recycle();
        return translucent;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void end(ActivityController<? extends Activity> controller) {
        if (controller.get().isDestroyed()) return;
        if (!stopped.remove(controller.get())) controller.pause().stop();
        controller.destroy();
    }

    /** how many screens of this class are up */
    int count(Class<? extends Activity> screen) {
        int count = 0;
        for (ActivityController<? extends Activity> controller : screens) {
            if (screen.isInstance(controller.get()) && !controller.get().isDestroyed()) count++;
        }
        return count;
    }

    /** runs the looper and the system until the condition holds (at most 30 s of real time: the app's timers are real) */
    void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            step();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** the screen of this class brought up last, waiting for the app to start it */
    <T extends Activity> T awaitScreen(Class<T> screen) throws InterruptedException {
        await(() -> last(screen) != null);
        return last(screen);
    }

    <T extends Activity> T last(Class<T> screen) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screen.isInstance(screens.get(i).get())) return screen.cast(screens.get(i).get());
        }
        return null;
    }

    /** the intent the app last started for a result under this request code, waiting for it */
    Intent startedForResult(int requestCode) throws InterruptedException {
        Intent[] asked = new Intent[1];
        await(() -> {
            ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
            if (started != null && started.requestCode == requestCode) asked[0] = started.intent;
            return asked[0] != null;
        });
        return asked[0];
    }

    /** answers the runtime permission request of the screen as the user would, once it has asked */
    ShadowActivity.PermissionsRequest answerPermissions(Activity screen, boolean grant) throws InterruptedException {
        await(() -> shadowOf(screen).getLastRequestedPermission() != null);
        return answer(screen, shadowOf(screen).getLastRequestedPermission(), grant);
    }

    ShadowActivity.PermissionsRequest answer(Activity screen, ShadowActivity.PermissionsRequest request, boolean grant) {
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request;
    }

    /** ends every screen, the link and the stand-in */
    void close() {
        for (ActivityController<? extends Activity> controller : screens) {
            Activity screen = controller.get();
            if (screen instanceof MainActivity && ((MainActivity) screen).initThread != null) {
                // its wait for permissions and Bluetooth ends when the screen is gone
                ((MainActivity) screen).initThread.contextRef.clear();
            }
            end(controller);
        }
        for (ServiceController<? extends Service> service : services.values()) service.destroy();
        HeadUnitProtocol.getInstance().release();
        unit.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
