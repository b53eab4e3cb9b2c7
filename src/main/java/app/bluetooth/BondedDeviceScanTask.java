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
        // Finish branch: the iterator is exhausted or was never set.
        if (owner.bondedDevices == null || !owner.bondedDevices.hasNext()) {
            owner.scanner.scanning = false;
            if (owner.scanner.listeners != null) {
                for (BluetoothScanner.Listener listener : owner.scanner.listeners) {
                    listener.onDiscoveryStopped();
                }
            }
            Iterator it = owner.scanner.devices.iterator();
            while (it.hasNext()) {
                BluetoothDevice device = (BluetoothDevice) it.next();
                Log.d("a", "listDevice name: " + device.getName());
            }
            // Without this the finish branch would repeat every 10 ms, sending the stop notice
            // again each time. The round is over, so both of its timers end too.
            cancel();
            Timer discoveryTimer = owner.scanner.discoveryTimer;
            if (discoveryTimer != null) {
                discoveryTimer.cancel();
            }
            Timer listTimer = owner.scanner.listTimer;
            if (listTimer != null) {
                listTimer.cancel();
            }
            return;
        }
        // One device per tick, using the same filter and duplicate rules as live scan results.
        BluetoothDevice device = owner.bondedDevices.next();
        if (BluetoothScanner.matchesFilter(owner.scanner, device) && BluetoothScanner.isNewDevice(owner.scanner, owner.scanner.devices, device)) {
            owner.scanner.devices.add(device);
            if (owner.scanner.listeners != null) {
                for (BluetoothScanner.Listener listener : owner.scanner.listeners) {
                    listener.onDeviceFound(device);
                }
            }
        }
    }
}
