/*
 * Holds the two link objects for one head unit, a serial-port service and a GATT connection, both
 * built with the same context and SyncHandler; device stays null until a caller sets it.
 */
package app.bluetooth.sync;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import bluetooth.BluetoothSppService;
import bluetooth.GattConnection;

@SuppressLint("MissingPermission")
public final class DeviceSession
{
	public final BluetoothSppService sppConnection;
  public final GattConnection gattConnection;
	public BluetoothDevice device;

	public DeviceSession(Context context, SyncHandler handler)
	{
		sppConnection = new BluetoothSppService(context, handler);
        gattConnection = new GattConnection(context, handler);
	}
}
