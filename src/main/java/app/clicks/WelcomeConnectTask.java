/*
 * Timer task that connects the welcome screen to the selected device only when nothing else is in
 * progress. Each run returns early if the activity is finishing, if the session's device is
 * connected or connecting, or if a scan is running. Otherwise it calls connectDevice with
 * selectedAddress and starts discovery when that returns false. Connection state comes from the
 * GATT connection for LE devices and from the SPP connection for every other device type.
 */
package app.clicks;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import app.bluetooth.sync.DeviceSession;
import com.sp.activity.WelcomeActivity;

import java.util.TimerTask;

public final class WelcomeConnectTask extends TimerTask {
    public final WelcomeActivity activity;

    public WelcomeConnectTask(WelcomeActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            Log.w("WelcomeActivity", "2.Its finishing.");
            return;
        }

        // Is the device already connected?
        DeviceSession connectedSession = activity.deviceManager.connection;
        BluetoothDevice connectedDevice = connectedSession.device;
        boolean connected;
        if (connectedDevice == null) {
            Log.d("e", "1. Device is not exist.");
            connected = false;
        } else if (connectedDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            connected = connectedSession.gattConnection.state == BluetoothProfile.STATE_CONNECTED;
        } else {
            // For non-LE devices, only SPP state 6 counts as connected.
            connected = connectedSession.sppConnection.state == 6;
        }
        if (connected) {
            Log.w("WelcomeActivity", "2.Its connected device.");
            return;
        }

        // Is the device being connected?
        DeviceSession connectingSession = activity.deviceManager.connection;
        BluetoothDevice connectingDevice = connectingSession.device;
        boolean connecting;
        if (connectingDevice == null) {
            Log.d("e", "2. Device is not exist.");
            connecting = false;
        } else if (connectingDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            connecting = connectingSession.gattConnection.state == BluetoothProfile.STATE_CONNECTING;
        } else {
            int state = connectingSession.sppConnection.state;
            // SPP states 1 and 3 count as connecting; state 6 was already handled above.
            connecting = state == 1 || state == 3;
        }
        if (connecting) {
            Log.w("WelcomeActivity", "2.Its connecting device.");
            return;
        }

        if (activity.bluetoothScanner.scanning) {
            Log.w("WelcomeActivity", "2.Its discovering device.");
            return;
        }

        Log.d("WelcomeActivity", "connect bluetooth");
        if (!WelcomeActivity.connectDevice(activity, activity.selectedAddress)) {
            activity.bluetoothScanner.startDiscovery();
        }
    }
}
