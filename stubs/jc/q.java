// Stand-in for the Kotlin runtime's addAll(collection, elements), renamed in this build; the
// elements come first and the collection they are added to second, as the callers pass them.
package jc;

import java.util.Collection;

public class q {
    public static boolean i(Iterable elements, Collection destination) {
        boolean changed = false;
        for (Object element : elements) {
            changed |= destination.add(element);
        }
        return changed;
    }
}
