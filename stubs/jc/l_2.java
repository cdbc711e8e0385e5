// Stand-in for the Kotlin runtime's listOf(vararg), renamed in this build.
package jc;

import java.util.Arrays;
import java.util.List;

public class l_2 {
    public static List d(Object[] items) {
        return Arrays.asList(items);
    }

    /** listOf of four items. */
    public static List d(Object first, Object second, Object third, Object fourth) {
        return d(new Object[]{first, second, third, fourth});
    }
}
