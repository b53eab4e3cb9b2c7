/*
 * Runs timed Bluetooth device discovery for any number of Android contexts through one shared
 * instance. startDiscovery clears the device list, starts a Bluetooth LE scan and schedules a
 * StopDiscoveryTask five seconds later. That task stops the scan and hands the bonded devices to a
 * second timer that checks them one at a time. Scan results and bonded devices both pass
 * matchesFilter and isNewDevice before they join devices and reach the listeners. cancelDiscovery
 * ends a round early, and release tears everything down once the last context leaves.
 */
package app.bluetooth;

import app.log.DebugLog;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import app.player.ConverterSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("MissingPermission")
public final class BluetoothScanner {

    /**
     * Cleared by release when the last context leaves, so the next getInstance builds a fresh
     * scanner.
     */
    public static volatile BluetoothScanner instance;

    public final BluetoothAdapter adapter;

    /**
     * Each getInstance call appends its context, so a context obtained twice must be released
     * twice, because ArrayList.remove drops only one occurrence.
     */
    public final ArrayList<Context> contexts;

    /**
     * Holds the current round's accepted devices; emptied by each startDiscovery and read by the
     * bonded-device task when it finishes.
     */
    public final ArrayList<BluetoothDevice> devices;

    public final ArrayList<Listener> listeners;

    /**
     * True from startDiscovery until cancelDiscovery or the end of the bonded-device pass;
     * cancelDiscovery does nothing while it is false.
     */
    public boolean scanning;

    /**
     * When set, matchesFilter accepts every named device instead of only names matching the
     * configured filters.
     */
    public boolean matchAll;

    public Timer discoveryTimer;

    public Timer listTimer;

    public StopDiscoveryTask stopDiscoveryTask;

    /**
     * Set by StopDiscoveryTask and kept here so cancelDiscovery can stop a bonded-device pass
     * still in progress.
     */
    public TimerTask listTask;

    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public final void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            Log.d("a", "onBatchScanResults");
        }

        @Override
        public final void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            DebugLog.d("onScanFailed errorCode: ", errorCode, "a");
        }

        @Override
        public final void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device;
            super.onScanResult(callbackType, result);
            Log.d("a", "onScanResult");
            device = result.getDevice();
            // A device is added only if it is non-null, named, matching, and not already listed
            // with the same name and address.
            if (device != null && BluetoothScanner.matchesFilter(BluetoothScanner.this, device) && BluetoothScanner.isNewDevice(BluetoothScanner.this, BluetoothScanner.this.devices, device)) {
                BluetoothScanner.this.devices.add(device);
                ArrayList<Listener> ls = BluetoothScanner.this.listeners;
                if (ls != null) {
                    for (Listener l : ls) {
                        l.onDeviceFound(device);
                    }
                }
            }
        }
    };

    /**
     * Accepts a device whose name contains one of the configured filters,
     * or any named device when {@code matchAll} is set.
     */
    public static boolean matchesFilter(BluetoothScanner scanner, BluetoothDevice device) {
        boolean matchByDefault;
        int i;
        Log.d("a", "find a device: " + device.getName() + " (" + device.getType() + ")");
        String name = device.getName();
        if (name != null) {
            String[] filters;
            if (scanner.matchAll) {
                // Every string contains the empty string, so this single filter accepts any named
                // device on the loop's first pass.
                filters = new String[]{""};
                matchByDefault = true;
            } else {
                filters = ConverterSettings.DEVICE_NAME_FILTERS;
                matchByDefault = false;
            }
            for (i = 0; i < filters.length; i += 1) {
                String filter = filters[i];
                if (!name.contains(filter)) {
                    continue;
                }
                return true;
            }
            // Reached only when no filter matched; with matchAll off and no filter found in the
            // name, the device is rejected.
            return matchByDefault;
        }
        return false;
    }

    /** Returns false when a device with the same name and address is already listed. */
    public static boolean isNewDevice(BluetoothScanner scanner, ArrayList<BluetoothDevice> devices, BluetoothDevice device) {
        int i = 0;
        // Linear search; a device with a known address but a different name counts as new.
        while (i < devices.size()) {
            BluetoothDevice listed = devices.get(i);
            // Stored devices always have a name, because only devices that passed matchesFilter
            // are added. So listed.getName() is non-null here.
            if (listed.getName().equals(device.getName()) && listed.getAddress().equals(device.getAddress())) {
                return false;
            }
            i += 1;
        }
        return true;
    }

    public BluetoothScanner() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        contexts = new ArrayList();
        devices = new ArrayList();
        listeners = new ArrayList();
    }

    public static BluetoothScanner getInstance(Context context) {
        Log.d("a", "from (" + context + ")");
        BluetoothScanner scanner = instance;
        if (scanner == null) {
            synchronized (BluetoothScanner.class) {
                scanner = new BluetoothScanner();
                instance = scanner;
            }
        }
        instance.contexts.add(context);
        return instance;
    }

    public final void startDiscovery() {
        Log.d("a", "discovery");
        // With no LE scanner nothing changes: the list keeps the last round's devices and
        // listeners get no start notice.
        if (adapter.getBluetoothLeScanner() == null) {
            return;
        }
        devices.clear();
        scanning = true;
        adapter.getBluetoothLeScanner().startScan(scanCallback);
        // A timer left from a round still running ends first, so only the new one is left to cancel.
        if (discoveryTimer != null) {
            discoveryTimer.cancel();
        }
        discoveryTimer = new Timer();
        stopDiscoveryTask = new StopDiscoveryTask(this);
        // The LE scan runs for 5000 ms before StopDiscoveryTask stops it and moves on to bonded
        // devices.
        discoveryTimer.schedule(stopDiscoveryTask, 5000L);
        ArrayList<Listener> listenerList = listeners;
        if (listenerList != null) {
            for (Listener listener : listenerList) {
                listener.onDiscoveryStarted();
            }
        }
    }

    public final void cancelDiscovery() {
        BluetoothLeScanner bluetoothLeScanner;
        Log.d("a", "cancelDiscovery");
        // After a round has ended on its own, scanning is already false, so listeners are not told
        // a second time that it stopped.
        if (!scanning) {
            return;
        }
        bluetoothLeScanner = adapter.getBluetoothLeScanner();
        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.stopScan(scanCallback);
        }
        // Tasks and timers are cancelled and nulled so that a later startDiscovery begins without
        // leftovers from this round.
        if (stopDiscoveryTask != null) {
            stopDiscoveryTask.cancel();
            stopDiscoveryTask = null;
        }
        if (discoveryTimer != null) {
            discoveryTimer.cancel();
            discoveryTimer.purge();
            discoveryTimer = null;
        }
        if (listTask != null) {
            listTask.cancel();
            listTask = null;
        }
        if (listTimer != null) {
            listTimer.cancel();
            listTimer.purge();
            listTimer = null;
        }
        scanning = false;
        ArrayList<Listener> ls = listeners;
        if (ls != null) {
            for (Listener listener : ls) {
                listener.onDiscoveryStopped();
            }
        }
    }

    public final void release(Context context) {
        Log.d("a", "free (" + context + ")");
        contexts.remove(context);
        if (contexts.size() > 0) {
            return;
        }
        cancelDiscovery();
        instance = null;
    }

    /**
     * Found and stopped notices from the bonded-device pass arrive on a java.util.Timer thread,
     * not the caller's thread.
     */
    public interface Listener {
        void onDeviceFound(BluetoothDevice device);

        void onDiscoveryStarted();

        void onDiscoveryStopped();
    }

}
