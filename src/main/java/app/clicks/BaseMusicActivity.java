/*
 * Adds music screens to deviceManager.callbacks.activities on create and removes them on destroy,
 * before the superclass teardown.
 */
package app.clicks;

import android.os.Bundle;

public abstract class BaseMusicActivity extends MuteTitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceManager.callbacks.activities.add(this);
    }

    @Override
    public void onDestroy() {
        deviceManager.callbacks.activities.remove(this);
        super.onDestroy();
    }
}
