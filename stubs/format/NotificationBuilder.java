// Stand-in for the Kotlin compiler's string building helpers, renamed in this build.
package format;

public class NotificationBuilder {
    /** prefix, the number, suffix. */
    public static String join(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** A state's name as string templates print it. */
    public static String stateName(Object state) {
        return String.valueOf(state);
    }

    /** The three parts joined, as a string template with two values builds it. */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
