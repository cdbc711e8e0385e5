// Stand-in for a bundled camera library's logger: tagged lines to android.util.Log.
package camerax;

import android.util.Log;

public class Logger {
    /** Debug line. */
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    /** Warning line. */
    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    /** Error line with its throwable. */
    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
