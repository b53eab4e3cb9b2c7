/*
 * Broadcast receiver that passes media-button intents to PlayerUtils.handleMediaButtonIntent. When
 * that reports the button handled and the broadcast is ordered, it aborts the broadcast so later
 * receivers don't get it.
 */
package com.sp.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.player.PlayerUtils;

public class MediaButtonReceiver extends BroadcastReceiver {

    private static final String TAG = "MediaButtonReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");
        String action = intent.getAction();
        if (action == null) return;
        Log.d(TAG, "action: " + action);
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            if (PlayerUtils.handleMediaButtonIntent(intent) && isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }
}
