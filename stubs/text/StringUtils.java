// Stand-in for the Kotlin runtime's string helpers under another renamed package; the work is
// ed.d_2's.
package text;

public class StringUtils extends ed.d_2 {
    public static boolean isBlank(CharSequence text) {
        return j(text);
    }

    public static CharSequence trim(String text) {
        return q(text);
    }

    public static String trimEnd(String text, char trailing) {
        return r(text, trailing);
    }

    public static String truncate(int count, String text) {
        return p(count, text);
    }

    /** equals with optional case folding, null-safe. */
    public static boolean matches(String first, String second, boolean ignoreCase) {
        if (first == null || second == null) {
            return first == second;
        }
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }
}
