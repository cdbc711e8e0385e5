// Stand-in for AndroidX Activity's edge-to-edge helper (the API 29+ part), under the name this build
// gives it: with the window drawn behind the system bars, the system adds no contrast scrim.
package androidx.lifecycle;

import android.view.Window;

public final class EdgeToEdgeHelper {
    private EdgeToEdgeHelper() {
    }

    /** No scrim behind the status bar. */
    public static void adjustWindow(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    /** No scrim behind the navigation bar. */
    public static void adjustWindowInsets(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
