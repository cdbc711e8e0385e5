// Stand-in for the Kotlin runtime's listOf(vararg), renamed in this build.
package collections;

import java.util.Arrays;
import java.util.List;

public class Lists {
    public static List of(Object[] items) {
        return Arrays.asList(items);
    }
}
