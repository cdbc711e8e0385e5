// Stand-in for an AndroidX API-level helper: makes Google Play services the app's notification
// delegate, or removes the delegate.
package androidx.lifecycle;

import android.app.NotificationManager;

public class NotificationDelegates {
    public static void setPlayServicesDelegate(NotificationManager manager) {
        manager.setNotificationDelegate("com.google.android.gms");
    }

    public static void removeDelegate(NotificationManager manager) {
        manager.setNotificationDelegate(null);
    }
}
