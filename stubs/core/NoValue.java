// Stand-in for the Kotlin runtime's Unit under another name: its INSTANCE is core.Unit's.
package core;

public final class NoValue {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private NoValue() {
    }
}
