/*
 * When the animation it listens to ends, puts the stored bitmap into the ImageView and starts the
 * stored follow-up animation on it; start and repeat events are ignored.
 */
package app.clicks;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

public final class AnimatedImageListener implements Animation.AnimationListener {
    public final ImageView imageView;
    public final Bitmap bitmap;
    public final Animation animation;

    public AnimatedImageListener(ImageView imageView, Bitmap bitmap, Animation animation) {
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.animation = animation;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        imageView.setImageBitmap(bitmap);
        // Uses the field, not the parameter: the parameter is the animation that has just ended.
        imageView.startAnimation(this.animation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}
