// Stand-in for the Kotlin runtime's Intrinsics under another renamed package: its areEqual.
package util;

import kotlin.jvm.internal.Intrinsics;

public class ObjectUtils {
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
