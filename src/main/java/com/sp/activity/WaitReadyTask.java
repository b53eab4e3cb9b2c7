/*
 * Polls until MainActivity reports both permissionsGranted and initialized, then sends message 1
 * to its messageHandler once and cancels. If AppUtils.isStopped() is true, it cancels without
 * sending.
 */
package com.sp.activity;

import android.util.Log;

import util.AppUtils;

import java.util.TimerTask;

public final class WaitReadyTask extends TimerTask {

    public final MainActivity activity;

    public WaitReadyTask(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AppUtils.isStopped()) {
            this.cancel();
            return;
        } else if (!this.activity.permissionsGranted) {
            Log.w("MainActivity", "permission is not ok");
            return;
        } else if (!this.activity.initialized) {
            Log.w("MainActivity", "bluetooth manager is not ok");
            return;
        }
        this.activity.messageHandler.sendEmptyMessage(1);
        this.cancel();
    }
}
