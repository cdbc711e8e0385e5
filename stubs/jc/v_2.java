// Stand-in for the Kotlin runtime's map helpers (MapsKt: getValue, linkedMapOf, mapOf), renamed in this build.
package jc;

import core.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class v_2 {
    /** getValue: the key's value, or NoSuchElementException when the map lacks the key. */
    public static Object a(Object key, Map map) {
        Object value = map.get(key);
        if (value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return value;
    }

    /** linkedMapOf: the pairs in their order. */
    public static LinkedHashMap b(Pair... pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /** mapOf: a read-only view of the pairs in their order. */
    public static Map d(Pair[] pairs) {
        return java.util.Collections.unmodifiableMap(b(pairs));
    }
}
