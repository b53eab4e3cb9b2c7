/*
 * Opens VolumeActivity over the current screen whenever the head unit reports a volume change;
 * subclasses may override onVolumeChanged. The volume listener is held only between onStart and
 * onStop.
 */
package app.clicks;

import android.content.Intent;
import android.os.Bundle;

import com.sp.activity.VolumeActivity;

import app.bluetooth.sync.CallbackRegistry;
import registry.ActivityRegistry;

public abstract class VolumeLaunchActivity extends ViewRouterActivity
        implements CallbackRegistry.VolumeListener {

    public final void openVolumeActivity() {
        Intent intent = new Intent(this, VolumeActivity.class);
        // An existing VolumeActivity is brought forward instead of a second one being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 13);
        // Both values 0 turn off the transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onVolumeRangeChanged() {
    }

    @Override
    public void onVolumeChanged() {
        openVolumeActivity();
    }

    @Override
    public void onMuteChanged() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so volume events reach only started activities.
        deviceManager.callbacks.volumeListeners.add(this);
    }

    @Override
    public final void onStop() {
        // Request code 13 matches startActivityForResult, so stopping this screen closes the
        // volume screen it opened.
        finishActivity(13);
        deviceManager.callbacks.volumeListeners.remove(this);
        super.onStop();
    }
}
