package app.bluetooth.sync;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import bluetooth.BluetoothSppService;
import bluetooth.GattConnection;

/**
 * Suppressing the lint check does not grant permissions. They must still be held at runtime.
 */
@SuppressLint("MissingPermission")
public final class DeviceSession
{
	public final BluetoothSppService chatConnection;
  public final GattConnection syncConnection;
	/** the two transports under the names the welcome screen and its task use */
	public final BluetoothSppService spp, classicConnection;
	public final GattConnection gatt, leConnection;
	/**
	 * This stays null until assigned.
	 */
	public BluetoothDevice device;

	public DeviceSession(Context context, SyncHandler handler)
	{
		chatConnection = new BluetoothSppService(context, handler);
        syncConnection = new GattConnection(context, handler);
		spp = classicConnection = chatConnection;
		gatt = leConnection = syncConnection;
	}
}
