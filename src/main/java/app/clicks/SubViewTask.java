/*
 * Repeating timer task that posts message 2 (switch the sub view) once its activity is the last
 * one in ActivityStack.activities, is not inactive and is not mid-switch; a failed check waits for
 * the next tick.
 */
package app.clicks;

import android.util.Log;

import java.util.TimerTask;

import navigation.ActivityStack;

public final class SubViewTask extends TimerTask {
    public final ViewRouterActivity activity;

    public SubViewTask(final ViewRouterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (ActivityStack.activities.lastElement() != activity)
            return;

        if (ActivityStack.isInactive(activity))
            return;

        if (activity.switching) {
            Log.w("b0", "Wait for the sub view to be changed");
            return;
        }

        activity.handler.sendEmptyMessage(2);

        cancel();
    }
}
