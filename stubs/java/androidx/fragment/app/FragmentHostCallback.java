package androidx.fragment.app;

import android.app.Activity;

/**
 * Stands in for androidx.fragment.app.FragmentHostCallback (FragmentController's field a): f = the fragment manager.
 */
public final class FragmentHostCallback {
    public final FragmentManager f;

    public FragmentHostCallback(Activity activity) {
        this.f = new FragmentManager(activity);
    }
}
