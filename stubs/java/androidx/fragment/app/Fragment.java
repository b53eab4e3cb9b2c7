package androidx.fragment.app;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx.fragment.app.Fragment. Its FragmentManager drives it through the lifecycle methods the
 * screens override (onCreateView without the saved state, which the screens never read). mCalled is set by each
 * base lifecycle method, mSavedFragmentState is the state its last onSaveInstanceState wrote.
 */
public class Fragment implements ComponentCallbacks, View.OnCreateContextMenuListener, androidx.lifecycle.LifecycleOwner {
    public boolean mCalled;
    public Bundle mSavedFragmentState;
    /** The activity hosting this fragment while it is added. */
    public Activity host;
    /** The view onCreateView made, while it is shown. */
    public View view;

    public void onCreate(Bundle savedInstanceState) {
        mCalled = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onViewStateRestored(Bundle savedState) {
        mCalled = true;
    }

    public void onResume() {
        mCalled = true;
    }

    public void onStop() {
        mCalled = true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
        mCalled = true;
    }

    public void onDestroy() {
        mCalled = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

public final Activity getActivity() {
        return host;
    }

    public final Context getContext() {
        return host;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public final Activity requireActivity() {
        if (host == null)
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return host;
    }

    public final String getString(int resId) {
        return requireContext().getString(resId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mCalled = true;
    }

    /** As the real one, hands a context menu on to the hosting activity. */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        requireActivity().onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onLowMemory() {
        mCalled = true;
    }
}
