/*
 * Plays through a bound MusicRig, which puts the service in the foreground with a notification
 * showing the title alpha, the text Yan, and a content intent that opens MusicActivity. The saved
 * intents of the notification's second action and of its delete intent are then replayed into the
 * service with startCommand. The second action pauses playback but keeps the one notification. The
 * delete intent removes it and makes the service stop itself.
 */
package com.sp.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sp.activity.MusicActivity;
import com.sp.music.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Test
    public void notificationShowsTheTrackItsActionsReachTheServiceAndDeletingStopsIt() throws Exception {
        MusicRig rig = new MusicRig().bind();
        rig.service.play();
        rig.idle();

        Notification notification = shadowOf(rig.service).getLastForegroundNotification();
        assertEquals("alpha", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Yan", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MusicActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Start ids go 1, 2, 3 across the bind and the two replays.
        rig.controller.withIntent(shadowOf(notification.actions[1].actionIntent).getSavedIntent()).startCommand(0, 2);
        rig.idle();
        assertFalse(MusicService.isPlaying());
        NotificationManager manager = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // Deleting the notification, unlike pausing, clears it and stops the service.
        rig.controller.withIntent(shadowOf(notification.deleteIntent).getSavedIntent()).startCommand(0, 3);
        rig.idle();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertTrue(shadowOf(rig.service).isStoppedBySelf());
    }
}
