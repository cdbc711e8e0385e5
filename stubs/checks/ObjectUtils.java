// Stand-in for the Kotlin runtime's Intrinsics under another renamed package: its areEqual,
// and the lateinit check.
package checks;

import kotlin.jvm.internal.Intrinsics;

public class ObjectUtils {
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** throwUninitializedPropertyAccessException: a lateinit property read before it was set. */
    public static void throwUninitialized(String property) {
        throw new IllegalStateException("lateinit property " + property + " has not been initialized");
    }
}
