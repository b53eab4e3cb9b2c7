/*
 * Adds one scanned Bluetooth device to the device list: when run, it wraps the device in a
 * DeviceItem and adds it to the adapter of the scan callback's activity.
 */
package app.clicks;

import android.bluetooth.BluetoothDevice;

import com.sp.activity.DeviceListActivity;

public final class AddDeviceRunnable implements Runnable {
    public final DeviceListActivity.ScanCallback owner;
    public final BluetoothDevice device;

    public AddDeviceRunnable(DeviceListActivity.ScanCallback owner, BluetoothDevice device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void run() {
        owner.activity.adapter.add(new DeviceListActivity.DeviceItem(device));
    }

}
