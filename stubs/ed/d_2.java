// Stand-in for the Kotlin runtime's string helpers (StringsKt), renamed in this build; the one
// real string class, which the other renamed string helpers extend.
package ed;

public class d_2 {
    /** isBlank: empty or only whitespace. */
    public static boolean j(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** trim: without leading and trailing whitespace. */
    public static CharSequence q(String text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    /** trimEnd(chars): without the trailing run of that character. */
    public static String r(String text, char trailing) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == trailing) {
            end--;
        }
        return text.substring(0, end);
    }

    /** take: the first count characters, or all of a shorter text. */
    public static String p(int count, String text) {
        return text.length() <= count ? text : text.substring(0, count);
    }

    /**
     * indexOf$default: first index of part from start, ignoring case when asked, -1 when absent;
     * mask bits 2 and 3 leave start (0) and ignoreCase (false) at their defaults.
     */
    public static int i(CharSequence text, String part, int start, boolean ignoreCase, int mask) {
        int from = (mask & 2) != 0 ? 0 : Math.max(0, start);
        boolean fold = (mask & 4) == 0 && ignoreCase;
        String whole = text.toString();
        for (int at = from; at + part.length() <= whole.length(); at++) {
            if (whole.regionMatches(fold, at, part, 0, part.length())) {
                return at;
            }
        }
        return -1;
    }
}
