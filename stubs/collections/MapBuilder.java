// Stand-in for the Kotlin runtime's mapOf under another name, for the pairs of core.Pair.
package collections;

import core.Pair;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
    /** A read-only map of the pairs in their order. */
    public static Map of(Pair[] pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return Collections.unmodifiableMap(map);
    }

    public static Map build(Pair[] pairs) {
        return of(pairs);
    }
}
