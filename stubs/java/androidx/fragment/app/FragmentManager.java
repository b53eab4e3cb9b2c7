package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for androidx.fragment.app.FragmentManager (reached by the code as AppCompatActivity's
 * mFragments.mHost.mFragmentManager).
 * It hosts real views: attach creates a fragment (once) and its view inside a container of the activity and
 * brings it up to the activity's state (resumed: onResume); detach takes the view down again (onStop if started,
 * onDestroyView). The activity (AppCompatActivity) hands its
 * lifecycle and results on through the dispatch methods.
 */
public final class FragmentManager {
    public static final int CREATED = 0;
    public static final int STARTED = 1;
    public static final int RESUMED = 2;

    public final Activity activity;
    /** Fragments created here and not destroyed, in the order they were first attached. */
    public final ArrayList<Fragment> added = new ArrayList<>();
    /** The state of the host activity. */
    public int state = CREATED;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    /** Shows the fragment's view in the container (creating the fragment first if needed). */
    public void attach(Fragment fragment, ViewGroup container) {
        if (!added.contains(fragment)) {
            added.add(fragment);
            fragment.host = activity;
            fragment.onCreate(fragment.mSavedFragmentState);
        }
        if (fragment.view != null)
            return;
        View view = fragment.onCreateView(LayoutInflater.from(activity), container);
        fragment.view = view;
        if (view == null)
            return;
        container.addView(view);
        fragment.onViewCreated(view, fragment.mSavedFragmentState);
        fragment.onViewStateRestored(fragment.mSavedFragmentState);
        if (state >= RESUMED)
            fragment.onResume();
    }

    /** Takes the fragment's view down; the fragment itself stays created. */
    public void detach(Fragment fragment) {
        View view = fragment.view;
        if (view == null)
            return;
        if (state >= STARTED)
            fragment.onStop();
        fragment.onDestroyView();
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
        fragment.view = null;
    }

    public void dispatchStart() {
        state = STARTED;
    }

    public void dispatchResume() {
        state = RESUMED;
        for (Fragment fragment : new ArrayList<>(added))
            if (fragment.view != null)
                fragment.onResume();
    }

    public void dispatchPause() {
        state = STARTED;
    }

    public void dispatchStop() {
        state = CREATED;
        for (Fragment fragment : new ArrayList<>(added))
            if (fragment.view != null)
                fragment.onStop();
    }

    /** Each fragment writes its state into a fresh bundle, kept as its mSavedFragmentState. */
    public void dispatchSave() {
        for (Fragment fragment : added) {
            Bundle outState = new Bundle();
            fragment.onSaveInstanceState(outState);
            fragment.mSavedFragmentState = outState;
        }
    }

    public void dispatchDestroy() {
        for (Fragment fragment : new ArrayList<>(added)) {
            detach(fragment);
            fragment.onDestroy();
            fragment.host = null;
        }
        added.clear();
    }

    /** The screens' request codes are shared between the activity and its pages, so every page sees each result. */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : new ArrayList<>(added))
            fragment.onActivityResult(requestCode, resultCode, data);
    }
}
