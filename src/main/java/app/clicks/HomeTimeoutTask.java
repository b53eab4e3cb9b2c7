package app.clicks;

import android.util.Log;

import java.util.TimerTask;

public final class HomeTimeoutTask extends TimerTask {

    public final HomeActivity2 home;

    public HomeTimeoutTask(HomeActivity2 home) {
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
