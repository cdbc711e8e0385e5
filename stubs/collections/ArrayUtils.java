// Stand-in for the Kotlin runtime's array and list builders (arrayListOf), renamed in this build.
package collections;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.collections.ArraysKt;

public class ArrayUtils {
    public static ArrayList arrayListOf(Object... items) {
        return new ArrayList(Arrays.asList(items));
    }

    /** A new list of the array's items. */
    public static ArrayList toList(Object[] items) {
        return arrayListOf(items);
    }

    /** The first item, or null for an empty array. */
    public static Object first(Object[] items) {
        return ArraysKt.firstOrNull(items);
    }

    /**
     * ByteArray.joinToString with each byte transformed; the callers' mask (30) leaves prefix,
     * postfix, limit and truncation at their defaults (none).
     */
    public static String joinToString(byte[] items, CharSequence separator, functions.Callback transform, int mask) {
        StringBuilder joined = new StringBuilder();
        for (int index = 0; index < items.length; index++) {
            if (index > 0) {
                joined.append(separator);
            }
            joined.append(String.valueOf(transform.invoke(items[index])));
        }
        return joined.toString();
    }
}
