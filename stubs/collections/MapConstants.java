// Stand-in for the Kotlin runtime's EmptyMap under another name: Kotlin's emptyMap().
package collections;

import java.util.Map;

import kotlin.collections.MapsKt;

public class MapConstants {
    public static final Map EMPTY = MapsKt.emptyMap();
}
