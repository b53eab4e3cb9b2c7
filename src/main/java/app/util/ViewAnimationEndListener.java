package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.lifecycle.k_2;

public final class ViewAnimationEndListener extends AnimatorListenerAdapter {

    public final ViewCallback callback;

    public final View view;

    public ViewAnimationEndListener(k_2 callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    /**
     * Only the end event is forwarded, and it passes the view given at construction rather than
     * the animator.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        callback.onAnimationEnd(view);
    }

}
