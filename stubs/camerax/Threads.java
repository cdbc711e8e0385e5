// Stand-in for a bundled camera library's thread check: main thread only.
package camerax;

import android.os.Looper;

public class Threads {
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
