// Stand-in for the Kotlin runtime's Intrinsics.areEqual under another name: xc.g_2's.
package checks;

public class Equality extends xc.g_2 {
    public static boolean areEqual(Object first, Object second) {
        return a(first, second);
    }
}
