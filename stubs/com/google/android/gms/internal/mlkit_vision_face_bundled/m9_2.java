// Stand-in for the Kotlin runtime's checkRadix, renamed in this build.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public final class m9_2 {
    private m9_2() {
    }

    /** The radix, when it is one Character.digit understands (2 to 36). */
    public static int a(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range 2..36");
        }
        return radix;
    }
}
