// Stand-in for the Kotlin runtime's Intrinsics under another renamed package: its areEqual.
package runtime;

import kotlin.jvm.internal.Intrinsics;

public class ObjectUtils {
    public static boolean equal(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
