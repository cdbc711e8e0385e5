// Stand-in for the Kotlin runtime's collectionSizeOrDefault, renamed in this build.
package jc;

import java.util.Collection;

public class m_2 {
    public static int h(Iterable items, int fallback) {
        return items instanceof Collection ? ((Collection) items).size() : fallback;
    }
}
