/*
 * Static helpers that build a DelegateLastClassLoader for a dex path and make the main activity
 * show over the lock screen and turn the screen on.
 */
package app.background;

import com.alrovo.alfago.MainActivity;

import dalvik.system.DelegateLastClassLoader;

public abstract class WindowHelper {
    /**
     * Delegate-last loading searches the given dex path before the parent loader.
     */
    public static DelegateLastClassLoader createClassLoader(ClassLoader parent, String dexPath) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    public static void noop() {
        // no-op
    }

    public static void showWhenLocked(MainActivity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void turnScreenOn(MainActivity activity) {
        activity.setTurnScreenOn(true);
    }
}
