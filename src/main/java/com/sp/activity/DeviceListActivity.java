/*
 * Lists nearby Bluetooth devices from a shared scanner and lets the user pick one. onCreate
 * registers scanCallback, builds the adapter and starts discovery only when the scanner has no
 * devices and is not scanning. onStart rebuilds the list from the scanner's device list and shows
 * the spinner if a scan is running. Scanner events are posted to the UI thread as runnables that
 * reach this screen through ScanCallback. onDestroy unregisters the callback and releases the
 * scanner.
 */
package com.sp.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.bluetooth.BluetoothScanner;
import app.clicks.AddDeviceRunnable;
import app.clicks.BaseWindowActivity;
import app.clicks.DeviceSelectListener;
import app.clicks.QueueWorkerRunnable;
import app.clicks.QueuedRunnable;
import app.clicks.ViewClickListener;

import com.prology.R;
import com.sp.widget.RotateImageView;

import java.util.ArrayList;

@SuppressLint("MissingPermission")
public class DeviceListActivity extends BaseWindowActivity {
    public static final int defaultResult = 0;

    public BluetoothScanner bluetoothScanner;
    public RotateImageView loadingView;
    /** the spinner as the scan runnables name it */
    public RotateImageView progressView;
    public ArrayAdapter<DeviceItem> adapter;

    public final DeviceSelectListener itemClickListener = new DeviceSelectListener(this);

    /**
     * Inside these methods `this` is the callback, so each posted runnable gets the callback and
     * reaches the activity through its activity field. runOnUiThread is used because the listener
     * methods may be called off the UI thread.
     */
    public final BluetoothScanner.Listener scanCallback = new ScanCallback(this) {

        @Override
        public final void onDiscoveryStarted() {
            runOnUiThread(new QueuedRunnable(0, this));
        }

        @Override
        public final void onDeviceFound(final BluetoothDevice device) {
            runOnUiThread(new AddDeviceRunnable(this, device));
        }

        @Override
        public final void onDiscoveryStopped() {
            runOnUiThread(new QueueWorkerRunnable(0, this));
        }

    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_list);
        setResult(RESULT_CANCELED);

        bluetoothScanner = BluetoothScanner.getInstance(this);
        bluetoothScanner.listeners.add(scanCallback);

        adapter = new ArrayAdapter<>(this, R.layout.device_list_item);
        loadingView = findViewById(R.id.iv_loading);
        // Both fields refer to the same view, so either name drives the one spinner.
        progressView = loadingView;
        loadingView.setDegreesStep(30f);
        loadingView.setSupportRotate(true);
        // The spinner stays hidden until onStart finds a scan running or a posted runnable shows
        // it.
        loadingView.setVisibility(View.INVISIBLE);

        findViewById(R.id.bn_scan).setOnClickListener(new ViewClickListener(1, this));

        ListView deviceListView = findViewById(R.id.lv_devices);
        deviceListView.setAdapter(adapter);
        deviceListView.setOnItemClickListener(itemClickListener);

        // Discovery is not started when results already exist or a scan is running. For example,
        // reopening the screen after a finished scan shows the cached devices without rescanning.
        if (bluetoothScanner.devices.size() == 0 && !bluetoothScanner.scanning) {
            bluetoothScanner.startDiscovery();
        }
    }

    @Override
    public final void onDestroy() {
        // The listener is removed before release, so no later scan event posts work for a
        // destroyed screen.
        bluetoothScanner.listeners.remove(scanCallback);
        bluetoothScanner.release(this);

        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (bluetoothScanner.scanning) {
            loadingView.setVisibility(View.VISIBLE);
            // Resume the spinning only when the view supports rotation
            if (loadingView.rotateEnabled) {
                loadingView.rotating = true;
            }
        }

        ArrayList<BluetoothDevice> discovered = bluetoothScanner.devices;
        // The list is cleared before it is refilled, so repeated onStart calls do not duplicate
        // entries.
        adapter.clear();

        for (BluetoothDevice device : discovered) {
            adapter.add(new DeviceItem(device));
        }
    }

    /**
     * ArrayAdapter shows each item through toString, so each row reads as the device name, a line
     * break, then the address.
     */
    public static final class DeviceItem {

        public final BluetoothDevice device;

        public DeviceItem(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public final String toString() {
            return device.getName() + '\n' + device.getAddress();
        }
    }

    /** the scanner listener; the runnables it posts reach the screen through it */
    public abstract static class ScanCallback implements BluetoothScanner.Listener {
        /**
         * The screen that the posted runnables update.
         */
        public final DeviceListActivity activity;

        public ScanCallback(DeviceListActivity activity) {
            this.activity = activity;
        }
    }

}
