// Stand-in for AndroidX emoji2's metadata reader under its obfuscated name: the font file's metadata, read-only.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import java.nio.ByteBuffer;

public class ef {
    public static ByteBuffer a(ByteBuffer font) {
        return font.asReadOnlyBuffer();
    }
}
