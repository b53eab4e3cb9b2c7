/*
 * Runs as a sticky started service that does nothing except stop itself when the user removes the
 * app's task.
 */
package com.sp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ClosingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override public IBinder onBind(Intent intent) {return null;}
}
