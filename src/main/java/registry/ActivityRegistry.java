/*
 * Exposes the protocol's listener lists as static fields and reconnects to the saved Bluetooth
 * device. The fields are taken from HeadUnitProtocol's singleton when the class loads, so adding
 * to them registers with the protocol itself.
 */
package registry;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.bluetooth.sync.CallbackRegistry;
import app.bluetooth.sync.DeviceSession;
import app.bluetooth.sync.HeadUnitProtocol;
import util.AppPreferences;

import java.util.ArrayList;

/** The protocol's listener registry as the screen bases reach it: the lists are HeadUnitProtocol's own. */
public final class ActivityRegistry {
    public static final CallbackRegistry instance = HeadUnitProtocol.getInstance().listeners;
    public static final ArrayList<CallbackRegistry.VolumeListener> volumeListeners = instance.volumeListeners;
    public static final ArrayList<CallbackRegistry.MainViewListener> mainViewListeners = instance.mainViewListeners;
    public static final ArrayList<CallbackRegistry.SubViewListener> subViewListeners = instance.subViewListeners;

    /** drops the current link and connects to the device saved under "connected.device.address" */
    public static void connect() {
        HeadUnitProtocol protocol = HeadUnitProtocol.getInstance();
        DeviceSession session = protocol.connection;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String address = AppPreferences.preferences.getString("connected.device.address", "");
        // A missing session, a missing or disabled adapter, or a malformed saved address returns
        // before disconnect, leaving the current link untouched. The address is upper-cased
        // because checkBluetoothAddress accepts only upper-case hex.
        if (session == null || adapter == null || !adapter.isEnabled()
                || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) return;
        protocol.disconnect();
        BluetoothDevice device = adapter.getRemoteDevice(address.toUpperCase());
        // Recorded on the session before either connection starts.
        session.device = device;
        // LE-only devices connect over GATT; classic, dual-mode and unknown-type devices use SPP.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            session.gattConnection.connect(device);
        } else {
            session.sppConnection.connect(device);
        }
    }
}
