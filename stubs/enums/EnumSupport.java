// Stand-in for the Kotlin compiler's enum switch mapping, renamed in this build: the ordinal, or -1
// for no state.
package enums;

public class EnumSupport {
    public static int ordinal(Enum state) {
        return state == null ? -1 : state.ordinal();
    }
}
