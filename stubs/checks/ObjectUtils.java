// Stand-in for the Kotlin runtime's Intrinsics under another renamed package: equality as xc.g_2,
// and the lateinit check.
package checks;

public class ObjectUtils extends xc.g_2 {
    public static boolean areEqual(Object first, Object second) {
        return a(first, second);
    }

    /** throwUninitializedPropertyAccessException: a lateinit property read before it was set. */
    public static void throwUninitialized(String property) {
        throw new IllegalStateException("lateinit property " + property + " has not been initialized");
    }
}
