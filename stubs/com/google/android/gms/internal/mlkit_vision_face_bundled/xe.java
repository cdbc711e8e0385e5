// Stand-in for AndroidX camera's CameraXExecutors.directExecutor under an obfuscated name.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import executors.ListenerExecutor;

public class xe {
    public static ListenerExecutor a() {
        return ListenerExecutor.INSTANCE;
    }
}
