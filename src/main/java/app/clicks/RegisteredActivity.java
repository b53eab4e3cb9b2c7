package app.clicks;

import android.os.Bundle;

public abstract class RegisteredActivity extends MuteTitleActivity {
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
