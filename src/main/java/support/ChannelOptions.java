package support;

import android.app.Notification;
import android.app.NotificationChannel;

/**
 * The last step of building an order channel: its notifications show in full on the lock screen.
 */
public abstract class ChannelOptions {
    public static void apply(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }
}
