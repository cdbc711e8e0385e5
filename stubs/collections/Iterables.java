// Stand-in for the Kotlin runtime's Iterable.contains under another name: CollectionHelpers'.
package collections;

public class Iterables extends CollectionHelpers {
}
