// Stand-in for Play Core's AppUpdateManagerFactory: the device has one Play Store, so every caller
// gets the same update manager.
package updates;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private static final AppUpdateManager MANAGER = new AppUpdateManager();

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return MANAGER;
    }
}
