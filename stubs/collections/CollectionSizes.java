// Stand-in for the Kotlin runtime's collectionSizeOrDefault under another name: jc.m_2's.
package collections;

public class CollectionSizes extends jc.m_2 {
    public static int collectionSizeOrDefault(Iterable items, int fallback) {
        return h(items, fallback);
    }
}
