package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultRegistry;
import androidx.fragment.app.FragmentController;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for androidx.appcompat.app.AppCompatActivity, the activity base of every screen.
 * It is a framework Activity that hosts fragments (mFragments.mHost.mFragmentManager = the fragment manager) and
 * keeps an activity-result registry with its request-key counter. Its lifecycle goes on to the fragments; a result
 * goes to the registry's callback for its request code, else to the fragments.
 */
public class AppCompatActivity extends Activity implements androidx.lifecycle.LifecycleOwner {
    /** Next local request number (ComponentActivity's). */
    public final AtomicInteger mNextLocalRequestCode = new AtomicInteger();
    /** The activity-result registry (ComponentActivity's). */
    public final ActivityResultRegistry mActivityResultRegistry = new ActivityResultRegistry(this);
    /** The fragment controller (FragmentActivity's). */
    public final FragmentController mFragments = new FragmentController(this);

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.mHost.mFragmentManager.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.mHost.mFragmentManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        mFragments.mHost.mFragmentManager.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFragments.mHost.mFragmentManager.dispatchStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFragments.mHost.mFragmentManager.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mFragments.mHost.mFragmentManager.dispatchSave();
    }

    /** A result goes to the registered callback that asked for it, else to the hosted fragments. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mActivityResultRegistry.dispatchResult(requestCode, resultCode, data))
            mFragments.mHost.mFragmentManager.dispatchActivityResult(requestCode, resultCode, data);
    }
}
