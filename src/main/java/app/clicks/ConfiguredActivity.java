/*
 * Looks up the shared DeviceState and HeadUnitProtocol instances in onCreate, so subclasses can
 * use viewState and deviceManager once super.onCreate has returned.
 */
package app.clicks;

import android.os.Bundle;

import app.bluetooth.sync.HeadUnitProtocol;
import state.DeviceState;

public abstract class ConfiguredActivity extends BaseWindowActivity {
    public HeadUnitProtocol deviceManager;
    public DeviceState viewState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewState = DeviceState.getInstance();
        deviceManager = HeadUnitProtocol.getInstance();
    }
}
