package app.clicks;

import registry.ActivityRegistry;

import android.os.Bundle;

public abstract class BaseMusicActivity extends MuteTitleActivity {

    /**
     * Registers on create and unregisters before super.onDestroy, keeping the registry list
     * limited to live activities.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.instance.activities.add(this);
    }

    @Override
    public void onDestroy() {
        ActivityRegistry.instance.activities.remove(this);
        super.onDestroy();
    }
}
