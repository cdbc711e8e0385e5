// Stand-in for a pigeon-generated plugin's result wrapper under an obfuscated name: a reply of
// one element, the value.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import java.util.Collections;
import java.util.List;

public class ib_2 {
    public static List c(Object value) {
        return Collections.singletonList(value);
    }
}
