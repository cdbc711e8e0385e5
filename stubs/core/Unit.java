// Stand-in for the Kotlin runtime's Unit, renamed in this build: the one value of a call that answers nothing.
package core;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
