// Stand-in for the Kotlin runtime's Intrinsics under another renamed package: its areEqual.
package lang;

import kotlin.jvm.internal.Intrinsics;

public class ObjectUtils {
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static boolean equal(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
