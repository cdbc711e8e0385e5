// Stand-in for the Kotlin runtime's Intrinsics under another renamed package: equality as xc.g_2.
package runtime;

public class ObjectUtils extends xc.g_2 {
    public static boolean equal(Object first, Object second) {
        return a(first, second);
    }
}
