// Stand-in for a bundled camera library's logger under its obfuscated name: tagged lines to android.util.Log.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.util.Log;

public class ba_2 {
    /** Debug line. */
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    /** Warning line. */
    public static void k(String tag, String message) {
        Log.w(tag, message);
    }

    /** Error line with its throwable. */
    public static void c(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
