/*
 * Hides ExtendMenuActivity's extended menu through an animation: extendInButton is shown when the
 * animation starts and the menu is hidden only when it ends, so the menu stays visible while it
 * plays.
 */
package app.clicks;

import android.view.View;
import android.view.animation.Animation;

public final class FadeInAnimationListener implements Animation.AnimationListener {
    public final ExtendMenuActivity activity;

    public FadeInAnimationListener(ExtendMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.extendInButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.extendMenu.setVisibility(View.INVISIBLE);
    }

}
