// Stand-in for AndroidX emoji2's metadata loader callback under its obfuscated name: b on success, a on failure.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import services.MetadataRepo;

public interface cf {
    void a(Throwable failure);

    void b(MetadataRepo repo);
}
