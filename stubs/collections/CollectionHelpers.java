// Stand-in for the Kotlin runtime's Iterable.contains, renamed in this build.
package collections;

import java.util.Objects;

public class CollectionHelpers {
    public static boolean contains(Iterable items, Object value) {
        for (Object item : items) {
            if (Objects.equals(item, value)) {
                return true;
            }
        }
        return false;
    }
}
