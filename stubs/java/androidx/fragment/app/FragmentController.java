package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for androidx.fragment.app.FragmentController (FragmentActivity's mFragments): mHost = its host callback.
 */
public final class FragmentController {
    public final FragmentHostCallback mHost;

    public FragmentController(Activity activity) {
        this.mHost = new FragmentHostCallback(activity);
    }
}
