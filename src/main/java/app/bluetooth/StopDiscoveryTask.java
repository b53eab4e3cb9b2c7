/*
 * Ends the LE scan phase of a round and starts the bonded-device pass, keeping the iterator that
 * BondedDeviceScanTask advances.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public final class StopDiscoveryTask extends TimerTask {

    public final BluetoothScanner scanner;

    public Iterator<BluetoothDevice> bondedDevices;

    public StopDiscoveryTask(BluetoothScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        Log.d("a", "discovery stop");
        if (scanner.adapter.getBluetoothLeScanner() != null) {
            scanner.adapter.getBluetoothLeScanner().stopScan(scanner.scanCallback);
        }
        bondedDevices = scanner.adapter.getBondedDevices().iterator();
        scanner.listTimer = new Timer();
        scanner.listTask = new BondedDeviceScanTask(this);
        // One bonded device per 10 ms; three devices are checked at 0, 10 and 20 ms, and the round
        // finishes at 30 ms.
        scanner.listTimer.schedule(scanner.listTask, 0, 10);
        cancel();
    }

}
