// Stand-in for the Kotlin runtime's Intrinsics equality check (areEqual), renamed in this build.
package xc;

public class g_2 {
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
