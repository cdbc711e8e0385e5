// Stand-in for a bundled Kotlin runtime helper (compareValues) under its obfuscated name: nulls
// sort first, otherwise natural order.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public class vc {
    public static int a(Comparable first, Comparable second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }
}
