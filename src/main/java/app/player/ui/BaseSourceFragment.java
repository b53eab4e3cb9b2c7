package app.player.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.bluetooth.sync.HeadUnitProtocol;
import state.DeviceState;

/**
 * {@code Fragment} base class that holds references to playerState and playerService.
 */
public abstract class BaseSourceFragment extends Fragment {
    public HeadUnitProtocol playerService;
    public DeviceState playerState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get device state instance.
        playerState = DeviceState.getInstance();

        // Get playerService instance.
        playerService = HeadUnitProtocol.getInstance();
    }

    @Override
    public void onDestroy() {
        mCalled = true;
    }
}
