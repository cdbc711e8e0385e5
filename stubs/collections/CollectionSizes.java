// Stand-in for the Kotlin runtime's collectionSizeOrDefault under another name; the work is
// Kotlin's.
package collections;

import kotlin.collections.CollectionsKt;

public class CollectionSizes {
    public static int collectionSizeOrDefault(Iterable items, int fallback) {
        return CollectionsKt.collectionSizeOrDefault(items, fallback);
    }
}
