// Stand-in for the Kotlin runtime's array and set helpers (setOf, firstOrNull), renamed in this build.
package jc;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class i {
    /** firstOrNull of an array. */
    public static Object m(Object[] items) {
        return items.length == 0 ? null : items[0];
    }

    /** setOf: the items in their order, duplicates once. */
    public static Set p(Object[] items) {
        return new LinkedHashSet(Arrays.asList(items));
    }
}
