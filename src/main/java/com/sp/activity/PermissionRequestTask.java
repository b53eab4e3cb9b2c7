/*
 * Timer task that waits for MainActivity's privacyAccepted flag, then requests the location and
 * storage runtime permissions still denied, plus the Bluetooth ones on Android 12 and later. After
 * that it starts a second task that checks the Bluetooth adapter once a second. All shared state
 * lives on the activity. privacyAccepted gates this task, and permissionsGranted gates the adapter
 * check. This task sets permissionsGranted only when nothing was missing. The adapter check sends
 * message 2 to messageHandler when Bluetooth is off, sets bluetoothEnabled when it is on, and
 * closes the activity when there is no adapter.
 */
package com.sp.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.prology.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class PermissionRequestTask extends TimerTask {

    public final MainActivity activity;

    public PermissionRequestTask(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returning without cancel() leaves the task on its timer, so a later run can carry on
        // once privacy is accepted.
        if (!this.activity.privacyAccepted) {
            Log.w("MainActivity", "Permissions wait privacy ok.");
            return;
        }
        final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
        final String PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        final String[] permissions;
        // The Bluetooth advertise, connect and scan runtime permissions only exist from Android 12
        // (S), so older versions ask for three permissions and newer ones for six.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            permissions = new String[]{
                    PERMISSION_ACCESS_COARSE_LOCATION,
                    PERMISSION_ACCESS_FINE_LOCATION,
                    PERMISSION_READ_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{
                    PERMISSION_ACCESS_COARSE_LOCATION,
                    PERMISSION_ACCESS_FINE_LOCATION,
                    "android.permission.BLUETOOTH_ADVERTISE",
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.BLUETOOTH_SCAN",
                    PERMISSION_READ_EXTERNAL_STORAGE
            };
        }
        final List<String> requestPermissions = new ArrayList<>();
        for (final String permission : permissions) {
            // Only denied permissions are collected. For example, on Android 12 with only fine
            // location granted, the other five are requested.
            if (this.activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                requestPermissions.add(permission);
            } else {
                Log.i("MainActivity", "permissions " + permission + " granted.");
            }
        }
        if (!requestPermissions.isEmpty()) {
            final String[] permissionArray = new String[requestPermissions.size()];
            requestPermissions.toArray(permissionArray);
            // Request code 6 marks this request in the activity's permission result. This branch
            // leaves permissionsGranted unchanged, so the adapter check keeps waiting until it is
            // set.
            this.activity.requestPermissions(permissionArray, 6);
            Log.i("MainActivity", "permissions " + Arrays.toString(permissionArray) + " request.");
        } else {
            this.activity.permissionsGranted = true;
        }
        // The check is started whether or not a request was made, and its timer and task replace
        // those already stored on the activity.
        this.activity.bluetoothCheckTimer = new Timer();
        this.activity.bluetoothCheckTask = new TimerTask() {
            @Override
            public void run() {
                // Returning without cancel() keeps this task running, so the next one-second tick
                // tries again.
                if (!activity.permissionsGranted) {
                    Log.w("MainActivity", "Permissions wait permissions ok.");
                    return;
                }
                try {
                    if (!activity.bluetoothAdapter.isEnabled()) {
                        activity.messageHandler.sendEmptyMessage(2);
                    } else {
                        activity.bluetoothEnabled = true;
                    }
                } catch (NullPointerException e) {
                    // No Bluetooth adapter on this device. The toast needs a looper, so both go to
                    // the UI thread.
                    e.printStackTrace();
                    activity.runOnUiThread(() -> {
                        Toast.makeText(activity, activity.getString(R.string.toast_device_not_bluetooth), Toast.LENGTH_SHORT).show();
                        activity.finish();
                    });
                } finally {
                    // Runs after every pass that got past the permission wait, including the
                    // no-adapter path, so the adapter is checked once.
                    this.cancel();
                }
            }
        };
        // No initial delay, then a 1000 ms period.
        this.activity.bluetoothCheckTimer.schedule(this.activity.bluetoothCheckTask, 0, 1000);
        // Cancelling after one full pass keeps the permission request from being sent again.
        this.cancel();
    }
}
