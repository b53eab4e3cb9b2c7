/*
 * TimerTask from BaseHomeActivity that, on the timer thread, starts the main view timer, clears
 * switching and cancels itself.
 */
package app.clicks;

import android.util.Log;

import java.util.TimerTask;

public final class HomeTimeoutTask extends TimerTask {

    public final BaseHomeActivity home;

    public HomeTimeoutTask(BaseHomeActivity home) {
        this.home = home;
    }

    @Override
    public final void run() {
        Log.i("w", "home timeout.");
        home.startMainViewTimer();
        home.switching = false;
        cancel();
    }
}
