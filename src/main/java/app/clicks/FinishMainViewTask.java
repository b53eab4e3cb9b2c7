/*
 * Repeating timer task that waits until the activity is not inactive and the sub view is in
 * standby (254), then posts message 3 to put the main view into standby and stops itself.
 */
package app.clicks;

import java.util.TimerTask;

import navigation.ActivityStack;

public final class FinishMainViewTask extends TimerTask {
    public final ViewRouterActivity activity;

    public FinishMainViewTask(final ViewRouterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (ActivityStack.isInactive(activity))
            return;

        // Wait until the sub view is in standby
        if (ViewRouterActivity.currentSubView != 254)
            return;

        activity.handler.sendEmptyMessage(3);

        cancel();
    }
}
