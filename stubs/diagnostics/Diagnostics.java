// Stand-in for AndroidX camera's logger as its audio source uses it.
package diagnostics;

import android.util.Log;

public class Diagnostics {
    public static void report(String message) {
        Log.d("AudioSource", message);
    }
}
