/*
 * Base for home screens that follow device and source changes from the shared callback registry
 * and can run a short timeout after launch. onCreate adds the activity to three lists on
 * deviceManager.callbacks and onDestroy removes it from the same three, so subclasses that
 * override these must call super. When started with the time-out extra, a 2000 ms HomeTimeoutTask
 * clears switching and starts the main view timer, and the same countdown restarts when the device
 * list returns. Each source-change callback forwards to an empty refresh hook that subclasses
 * override.
 */
package app.clicks;

import registry.ActivityRegistry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageButton;

import app.bluetooth.sync.CallbackRegistry;

import com.prology.R;

import util.AppPreferences;

import java.util.Timer;

public abstract class BaseHomeActivity extends VolumeLaunchActivity implements CallbackRegistry.DeviceListener,
        CallbackRegistry.SourceListener {

    public static final int DEFAULT_VALUE = 0x0;
    public final ClickDispatcher connectListener = new ClickDispatcher(this, 0x5);
    public Timer timer;
    public Timer secondTimer;
    /**
     * Set once from the launch intent; it decides whether a returning device list restarts the
     * countdown.
     */
    public boolean timedOut;
    public HomeTimeoutTask timeoutTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra gives false, so a normal launch schedules no timer and leaves switching
        // unchanged.
        timedOut = intent.getBooleanExtra("home.extra.time out", false);
        if (timedOut) {
            switching = true;
            timer = new Timer();
            timeoutTask = new HomeTimeoutTask(this);
            timer.schedule(timeoutTask, 2000);
        }

        deviceManager.callbacks.activities.add(this);
        deviceManager.callbacks.deviceListeners.add(this);
        deviceManager.callbacks.sourceListeners.add(this);
    }

    @Override
    public void onDestroy() {
        // Closes any still-open child activity started with request code 2, the same code
        // onActivityResult handles.
        finishActivity(2);
        deviceManager.callbacks.activities.remove(this);
        deviceManager.callbacks.deviceListeners.remove(this);
        deviceManager.callbacks.sourceListeners.remove(this);
        // Cancels the pending task and both timers so no timeout runs after teardown; each is
        // nulled so a repeated cancel is skipped.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (secondTimer != null) {
            secondTimer.cancel();
            secondTimer.purge();
            secondTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public final void setContentView(int id) {
        super.setContentView(id);

        // Every layout passed here needs a bn_connect button, or findViewById returns null and
        // setting the listener throws.
        ImageButton connect = findViewById(R.id.bn_connect);
        connect.setOnClickListener(connectListener);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String address = data.getStringExtra("device list.extra.device address");
                // An empty address is ignored; otherwise it is stored as the connected device
                // before connecting.
                if (!address.isEmpty()) {
                    SharedPreferences.Editor editor = AppPreferences.preferences.edit();
                    editor.putString("connected.device.address", address);
                    editor.apply();
                    ActivityRegistry.connect();
                }
            }
            // Restarts the 2000 ms countdown whatever the result code, so returning from the
            // device list gives another two seconds before the timeout task runs.
            if (timedOut) {
                // the earlier timer is ended first, so onDestroy can still cancel the one left
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timeoutTask = new HomeTimeoutTask(this);
                timer.schedule(timeoutTask, 2000);
            }
        }
    }

    /**
     * Empty hooks called by the final listener callbacks below; subclasses override only the ones
     * they need.
     */
    public void refreshAuxIn() {}

    public void refreshSource() {}

    public void refreshCardIn() {}

    public void refreshDiscIn() {}

    public void refreshMusicIn() {}

    public void refreshUsbIn() {}

    @Override
    public final void onAuxInChanged() {
        refreshAuxIn();
    }

    @Override
    public final void onSourceChanged() {
        refreshSource();
    }

    @Override
    public final void onCardInChanged() {
        refreshCardIn();
    }

    @Override
    public final void onDiscInChanged() {
        refreshDiscIn();
    }

    @Override
    public final void onMusicInChanged() {
        refreshMusicIn();
    }

    @Override
    public final void onUsbInChanged() {
        refreshUsbIn();
    }
}
