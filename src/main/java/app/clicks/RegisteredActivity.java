package app.clicks;

import android.os.Bundle;

import app.bluetooth.sync.HeadUnitProtocol;

public abstract class RegisteredActivity extends MuteTitleActivity {
    /** the device manager, as the sub-view screens name it */
    public HeadUnitProtocol protocol;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        protocol = deviceManager;

        // Register with the activity registry
        protocol.activityRegistry.activities.add(this);
    }

    @Override
    public void onDestroy() {
        // remove from the activity registry
        protocol.activityRegistry.activities.remove(this);

        super.onDestroy();
    }

}
