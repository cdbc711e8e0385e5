// Stand-in for the Kotlin runtime's Pair under its obfuscated name: the same class as core.Pair.
package ic;

public class g_2 extends core.Pair {
    public g_2(Object first, Object second) {
        super(first, second);
    }
}
