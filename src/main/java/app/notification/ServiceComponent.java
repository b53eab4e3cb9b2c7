/*
 * Holds the music service, its notification manager and bound and stopped flags for subclasses.
 */
package app.notification;

import android.app.NotificationManager;

import com.sp.music.service.MusicService;

public abstract class ServiceComponent {

    public MusicService service;
    public NotificationManager notificationManager;

    public boolean bound;
    public boolean stopped;
}
