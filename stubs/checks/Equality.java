// Stand-in for the Kotlin runtime's Intrinsics.areEqual under another name; the work is Kotlin's.
package checks;

import kotlin.jvm.internal.Intrinsics;

public class Equality {
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
