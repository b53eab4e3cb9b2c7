package e;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultRegistry;
import androidx.fragment.app.FragmentController;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for androidx.appcompat.app.AppCompatActivity (obfuscated), the activity base of every screen.
 * It is a framework Activity that hosts fragments (field chain j.a.f = the fragment manager) and keeps an
 * activity-result registry (i) with its request-key counter (h). Its lifecycle goes on to the fragments; a result
 * goes to the registry's callback for its request code, else to the fragments.
 */
public class d_2 extends Activity implements androidx.lifecycle.g_2 {
    /** Next local request number (ComponentActivity.mNextLocalRequestCode). */
    public final AtomicInteger h = new AtomicInteger();
    /** The activity-result registry (ComponentActivity.mActivityResultRegistry). */
    public final ActivityResultRegistry i = new ActivityResultRegistry(this);
    /** The fragment controller (FragmentActivity.mFragments); j.a.f is its fragment manager. */
    public final FragmentController j = new FragmentController(this);

    @Override
    protected void onStart() {
        super.onStart();
        j.a.f.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        j.a.f.dispatchResume();
    }

    @Override
    protected void onPause() {
        j.a.f.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        j.a.f.dispatchStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        j.a.f.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        j.a.f.dispatchSave();
    }

    /** A result goes to the registered callback that asked for it, else to the hosted fragments. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!i.a(requestCode, resultCode, data))
            j.a.f.dispatchActivityResult(requestCode, resultCode, data);
    }
}
