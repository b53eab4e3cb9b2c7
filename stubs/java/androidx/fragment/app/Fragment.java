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
 * Stands in for androidx.fragment.app.Fragment (obfuscated). Its FragmentManager drives it through the real-named
 * lifecycle methods; each hands on to the obfuscated one the screens override: onCreate = M, onCreateView = N,
 * onViewCreated = V, onViewStateRestored = i0, onResume = T, onSaveInstanceState = S, onDestroyView = Q,
 * onDestroy = P, onActivityResult = H. E is mCalled, h the state its last S wrote (mSavedFragmentState).
 * z() = getContext, f0() = requireContext, e0() = requireActivity, G(id) = getString.
 */
public class Fragment implements ComponentCallbacks, View.OnCreateContextMenuListener, androidx.lifecycle.g_2 {
    public boolean E;
    public Bundle h;
    /** The activity hosting this fragment while it is added. */
    public Activity host;
    /** The view N (onCreateView) made, while it is shown. */
    public View view;

    public void onCreate(Bundle savedInstanceState) {
        M(savedInstanceState);
    }

    public void M(Bundle savedInstanceState) {
        E = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return N(inflater, container);
    }

    public View N(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        V(view, savedInstanceState);
    }

    public void V(View view, Bundle savedInstanceState) {
    }

    public void i0(Bundle savedState) {
        E = true;
    }

    public void onResume() {
        T();
    }

    public void T() {
        E = true;
    }

    public void onStop() {
        E = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        S(outState);
    }

    public void S(Bundle outState) {
    }

    public void onDestroyView() {
        Q();
    }

    public void Q() {
        E = true;
    }

    public void onDestroy() {
        P();
    }

    public void P() {
        E = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        H(requestCode, resultCode, data);
    }

    public void H(int requestCode, int resultCode, Intent data) {
    }

    public final Activity getActivity() {
        return host;
    }

    public final Context z() {
        return host;
    }

    public final Context f0() {
        return e0();
    }

    public final Activity e0() {
        if (host == null)
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return host;
    }

    public final String G(int resId) {
        return f0().getString(resId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        E = true;
    }

    /** As the real one, hands a context menu on to the hosting activity. */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        e0().onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onLowMemory() {
        E = true;
    }
}
