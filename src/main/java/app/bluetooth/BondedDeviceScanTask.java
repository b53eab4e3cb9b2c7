package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/** Checks one bonded device per run and finishes discovery once all have been seen. */
public final class BondedDeviceScanTask extends TimerTask {

    public final StopDiscoveryTask owner;

    public BondedDeviceScanTask(StopDiscoveryTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BluetoothScanner current;
        // Finish branch: the iterator is exhausted or was never set.
        if (owner.bondedDevices == null || !owner.bondedDevices.hasNext()) {
            owner.owner.scanning = false;
            if (owner.owner.listeners != null) {
                for (BluetoothScanner.Listener listener : owner.owner.listeners) {
                    listener.onDiscoveryStopped();
                }
            }
            Iterator it = owner.owner.devices.iterator();
            while (it.hasNext()) {
                BluetoothDevice device = (BluetoothDevice) it.next();
                current = BluetoothScanner.instance;
                Log.d("a", "listDevice name: " + device.getName());
            }
            // Without this the finish branch would repeat every 10 ms, sending the stop notice
            // again each time. The round is over, so both of its timers end too.
            cancel();
            Timer discoveryTimer = owner.owner.discoveryTimer;
            if (discoveryTimer != null) {
                discoveryTimer.cancel();
            }
            Timer listTimer = owner.owner.listTimer;
            if (listTimer != null) {
                listTimer.cancel();
            }
            return;
        }
        // One device per tick, using the same filter and duplicate rules as live scan results.
        BluetoothDevice bluetoothDevice = (BluetoothDevice) owner.bondedDevices.next();
        if (BluetoothScanner.matchesFilter(owner.owner, bluetoothDevice) && BluetoothScanner.isNewDevice(owner.owner, owner.owner.devices, bluetoothDevice)) {
            owner.owner.devices.add(bluetoothDevice);
            if (owner.owner.listeners != null) {
                for (BluetoothScanner.Listener listener2 : owner.owner.listeners) {
                    listener2.onDeviceFound(bluetoothDevice);
                }
            }
        }
    }
}
