// Stand-in for a bundled library's atomic factories (atomicfu's atomic(...)) under their obfuscated name.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import atomic.AtomicFlag;
import atomic.GraphCounter;

public class t9_2 {
    public static AtomicFlag a(boolean initial) {
        return new AtomicFlag(initial);
    }

    public static GraphCounter b(int initial) {
        GraphCounter counter = new GraphCounter();
        counter.value = initial;
        return counter;
    }
}
