package support;

import android.app.Notification;
import android.app.NotificationChannel;

/**
 * The last step of building an order channel: its notifications show in full on the lock screen,
 * as the service's own order channels do.
 */
public final class ChannelOptions {
    private ChannelOptions() {
    }

    public static void apply(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }
}
