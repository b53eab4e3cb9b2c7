/*
 * Timer task that leaves the welcome screen for a home screen once the welcome animation has
 * ended; until then each run returns and the timer keeps firing.
 */
package app.clicks;

import android.content.Intent;
import android.util.Log;

import com.sp.activity.BoxHomeActivity;
import com.sp.activity.HomeActivity;
import com.sp.activity.WelcomeActivity;

import java.util.TimerTask;

public final class WelcomeTimeoutTask extends TimerTask {
    public final WelcomeActivity activity;

    public WelcomeTimeoutTask(WelcomeActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void run() {
        // Is welcome animation ended ?
        if (!activity.animationEnded) {
            Log.w("WelcomeActivity", "welcome animation has no ended");
            return;
        }

        // start home page
        Intent intent = new Intent(activity, (activity.viewState.product.isBox()) ? BoxHomeActivity.class : HomeActivity.class);
        intent.putExtra("home.extra.time out", true);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        cancel();
    }

}
