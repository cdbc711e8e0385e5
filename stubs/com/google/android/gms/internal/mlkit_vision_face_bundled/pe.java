// Stand-in for a bundled camera library's thread check under its obfuscated name: main thread only.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.os.Looper;

public class pe {
    public static void a() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
