/*
 * Shows ExtendMenuActivity's extended menu through an animation: the menu is shown when the
 * animation starts and extendInButton is hidden only when it ends, so both are visible while it
 * plays.
 */
package app.clicks;

import android.view.View;
import android.view.animation.Animation;

public final class FadeOutAnimationListener implements Animation.AnimationListener {
    public final ExtendMenuActivity activity;

    public FadeOutAnimationListener(ExtendMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.extendMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.extendInButton.setVisibility(View.INVISIBLE);
    }
}
