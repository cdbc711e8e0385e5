// Stand-in for the Kotlin runtime's string helpers under another renamed package; the work is
// kotlin.text.StringsKt's.
package text;

import kotlin.text.StringsKt;

public class StringUtils {
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence trim(String text) {
        return StringsKt.trim(text);
    }

    public static String trimEnd(String text, char trailing) {
        return StringsKt.trimEnd(text, trailing);
    }

    public static String truncate(int count, String text) {
        return StringsKt.take(text, count);
    }

    /** equals with optional case folding, null-safe. */
    public static boolean matches(String first, String second, boolean ignoreCase) {
        if (first == null || second == null) {
            return first == second;
        }
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }
}
