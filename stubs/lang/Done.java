// Stand-in for the Kotlin runtime's Unit under another name: its INSTANCE is core.Unit's.
package lang;

import core.Unit;

public final class Done {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private Done() {
    }
}
