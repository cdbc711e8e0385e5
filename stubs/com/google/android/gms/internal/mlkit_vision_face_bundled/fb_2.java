// Stand-in for Play Core's AppUpdateManagerFactory under its obfuscated name: the device has one
// Play Store, so every caller gets the same update manager.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.content.Context;

import j7.d_2;

public final class fb_2 {
    private static final d_2 MANAGER = new d_2();

    private fb_2() {
    }

    public static d_2 a(Context context) {
        return MANAGER;
    }
}
