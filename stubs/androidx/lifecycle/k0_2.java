// Stand-in for an AndroidX API-level helper under its obfuscated name: p makes Google Play
// services the app's notification delegate, v removes the delegate.
package androidx.lifecycle;

import android.app.NotificationManager;

public class k0_2 {
    public static void p(NotificationManager manager) {
        manager.setNotificationDelegate("com.google.android.gms");
    }

    public static void v(NotificationManager manager) {
        manager.setNotificationDelegate(null);
    }
}
