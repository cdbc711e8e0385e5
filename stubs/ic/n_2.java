// Stand-in for the Kotlin runtime's Unit under its obfuscated name: a is core.Unit's INSTANCE.
package ic;

public final class n_2 {
    public static final core.Unit a = core.Unit.INSTANCE;

    private n_2() {
    }
}
