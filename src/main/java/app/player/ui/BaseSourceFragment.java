package app.player.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.bluetooth.sync.HeadUnitProtocol;
import state.DeviceState;

/**
 * {@code Fragment} base class that holds references to deviceState and protocol.
 */
public abstract class BaseSourceFragment extends Fragment {
    public HeadUnitProtocol protocol;
    public DeviceState deviceState;

    @Override
    public void M(Bundle savedInstanceState) {
        super.M(savedInstanceState);

        // Get device state instance.
        deviceState = DeviceState.getInstance();

        // Get protocol instance.
        protocol = HeadUnitProtocol.getInstance();
    }

    @Override
    public void P() {
        E = true;
    }
}
