// Stand-in for a bundled camera library's outlined helpers, renamed in this build.
package app.bridge;

public class ExceptionFactory {
    /** The name of a video source state: 1 streaming, 2 active but not streaming, 3 inactive. */
    public static String describe(int state) {
        switch (state) {
            case 1:
                return "ACTIVE_STREAMING";
            case 2:
                return "ACTIVE_NON_STREAMING";
            case 3:
                return "INACTIVE";
            default:
                return "null";
        }
    }

    /** The failure for an element a set should not hold: the iterator's next one. */
    public static IllegalStateException unexpectedElement(java.util.Iterator iterator) {
        return new IllegalStateException("Unexpected element: " + iterator.next());
    }
}
