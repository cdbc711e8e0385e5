// Stand-in for the Kotlin runtime's mapOf under another name: jc.v_2's.
package collections;

import core.Pair;

import java.util.Map;

public class MapBuilder extends jc.v_2 {
    public static Map of(Pair[] pairs) {
        return d(pairs);
    }

    public static Map build(Pair[] pairs) {
        return d(pairs);
    }
}
