// Stand-in for AndroidX core's TraceCompat section naming under its obfuscated name: cut to the 127
// characters a trace section allows.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public class qc_2 {
    public static String c(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
