// Stand-in for the Kotlin runtime's collection helpers (joinToString, toList, toSet, filterNotNull), renamed in this build.
package collections;

import functions.Callback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtils {
    /**
     * joinToString with Kotlin's default-argument mask: bit 1 leaves prefix, bit 2 postfix at ""
     * and bit 5 transform at none (each element's String.valueOf).
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Callback transform, int mask) {
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        if ((mask & 32) != 0) transform = null;
        StringBuilder sb = new StringBuilder(prefix);
        boolean first = true;
        for (Object item : items) {
            if (!first) sb.append(separator);
            first = false;
            sb.append(String.valueOf(transform != null ? transform.invoke(item) : item));
        }
        return sb.append(postfix).toString();
    }

    public static List toList(Collection items) {
        return new ArrayList(items);
    }

    /** The distinct items in first-seen order. */
    public static Set toSet(Iterable items) {
        LinkedHashSet set = new LinkedHashSet();
        for (Object item : items) set.add(item);
        return set;
    }

    public static List filterNotNull(Iterable items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            if (item != null) list.add(item);
        }
        return list;
    }
}
