package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public final class StopDiscoveryTask extends TimerTask {

    public final BluetoothScanner owner;

    public Iterator<BluetoothDevice> bondedDevices;

    public StopDiscoveryTask(BluetoothScanner scanner) {
        this.owner = scanner;
    }

    /**
     * Runs once on the discovery timer's thread. It takes the bonded set's iterator and hands it
     * to a periodic task.
     */
    @Override
    public void run() {
        BluetoothScanner current = BluetoothScanner.instance;
        Log.d("a", "discovery stop");
        if (owner.adapter.getBluetoothLeScanner() != null) {
            owner.adapter.getBluetoothLeScanner().stopScan(owner.scanCallback);
        }
        Iterator it = owner.adapter.getBondedDevices().iterator();
        bondedDevices = it;
        owner.listTimer = new Timer();
        owner.listTask = new BondedDeviceScanTask(this);
        // Period is 10 ms per device, so 20 bonded devices take about 200 ms before discovery
        // reports stopped.
        owner.listTimer.schedule(owner.listTask, 0, 10);
        cancel();
    }

}
