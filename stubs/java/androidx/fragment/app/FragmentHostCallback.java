package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for androidx.fragment.app.FragmentHostCallback (FragmentController's mHost): mFragmentManager = the fragment
 * manager.
 */
public final class FragmentHostCallback {
    public final FragmentManager mFragmentManager;

    public FragmentHostCallback(Activity activity) {
        this.mFragmentManager = new FragmentManager(activity);
    }
}
