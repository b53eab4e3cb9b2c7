package androidx.fragment.app;

import android.app.Activity;

/**
 * Stands in for androidx.fragment.app.FragmentController (FragmentActivity's field j): a = its host callback.
 */
public final class FragmentController {
    public final FragmentHostCallback a;

    public FragmentController(Activity activity) {
        this.a = new FragmentHostCallback(activity);
    }
}
