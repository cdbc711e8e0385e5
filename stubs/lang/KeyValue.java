// Stand-in for the Kotlin runtime's Pair under another name: the same as core.Pair.
package lang;

public class KeyValue extends core.Pair {
    public KeyValue(Object first, Object second) {
        super(first, second);
    }
}
