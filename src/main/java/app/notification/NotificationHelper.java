package app.notification;

/**
 * The music service's playing notification (id 1 on channel "playing_notification"): MusicService.updateNotification
 * builds its intents and NotificationImageLoader its artwork; CaptureSinkTarget posts it. foreground tells whether
 * the service was last put in the foreground with it.
 */
public final class NotificationHelper extends ServiceComponent {
    public boolean foreground;
}
