/*
 * Handles a tap on the device list: reads the Bluetooth address of the tapped row, hands it back
 * to the activity's caller as an OK result, stops discovery and closes the list.
 */
package app.clicks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sp.activity.DeviceListActivity;

/**
 * Implements the click listener when a device is selected.
 */
public final class DeviceSelectListener implements AdapterView.OnItemClickListener {
    public final DeviceListActivity activity;

    public DeviceSelectListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String address = activity.adapter.getItem(position).device.getAddress();

        // Create the result Intent and include the MAC address
        Intent intent = new Intent();
        intent.putExtra("device list.extra.device address", address);

        activity.setResult(Activity.RESULT_OK, intent);
        // Discovery is stopped before finishing, so the scan does not keep running once the list
        // is gone.
        activity.bluetoothScanner.cancelDiscovery();
        activity.finish();
    }
}
