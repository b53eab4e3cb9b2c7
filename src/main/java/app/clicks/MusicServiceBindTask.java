/*
 * Timer task that binds MainActivity to MusicService once permissions are granted; until then each
 * run returns early and the timer fires it again. The first run after permissions are granted
 * replaces the shared MusicConnector's context holder and controller. It then starts and binds the
 * service through the parent activity when there is one, and stores the resulting ServiceToken on
 * the activity. The token is null if bindService refused.
 */
package app.clicks;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import client.MusicConnector;
import app.context.ContextHolder;
import app.player.PlayerUtils;
import app.service.ServiceConnector;
import service.ServiceToken;
import com.sp.activity.MainActivity;
import com.sp.music.service.MusicService;
import music.player.MusicConnection;

import java.util.TimerTask;

public final class MusicServiceBindTask extends TimerTask {
    public final MainActivity activity;
    public MusicServiceBindTask(MainActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void run() {
        // check permissions ok.
        if (!activity.permissionsGranted) {
            // wait to permissions ok.
            Log.w("MainActivity", "Service wait permission ok.");
            return;
        }

        // try to bind service
        MusicConnector manager = PlayerUtils.appState;
        MusicConnection connection = new MusicConnection();
        Log.d("a", "bindToService (Context, ServiceConnection)");
        manager.contextHolder = new ContextHolder(activity);
        ServiceConnector connector = new ServiceConnector(activity);
        manager.controller = connector;
        connector.handler = new Handler(activity.getMainLooper());
        connector.notifyNotFound();

        // bind through the parent activity when there is one
        Activity parent = activity.getParent();
        Activity owner = parent == null ? activity : parent;
        ContextWrapper wrapper = new ContextWrapper(owner);
        wrapper.startService(new Intent(wrapper, MusicService.class));
        MusicConnector.ServiceBinder binding = manager.new ServiceBinder(connection);
        ServiceToken token;
        if (wrapper.bindService(new Intent().setClass(wrapper, MusicService.class), binding, Context.BIND_AUTO_CREATE)) {
            // Only a successful bind is recorded in the static connections map, keyed by the same
            // wrapper the token holds.
            MusicConnector.connections.put(wrapper, binding);
            token = new ServiceToken(wrapper);
        } else {
            token = null;
        }
        // After this single attempt the task cancels itself, whether or not binding succeeded.
        activity.serviceConnection = token;

        // it cancel schedule.
        cancel();
    }
}
