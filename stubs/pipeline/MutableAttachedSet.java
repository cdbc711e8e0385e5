// Stand-in for a bundled camera library's mutable attached set; as AttachedSet.
package pipeline;

public class MutableAttachedSet extends AttachedSet {
}
