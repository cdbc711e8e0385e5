// Stand-in for the Kotlin runtime's EmptyMap under another name: jc.t_2's.
package collections;

import java.util.Map;

public class MapConstants extends jc.t_2 {
    public static final Map EMPTY = o;
}
