// Stand-in for the Kotlin runtime's string comparisons under another renamed name; the work is
// ed.d_2's and xc.g_2's.
package text;

public class TextCompare extends ed.d_2 {
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean areEqual(Object first, Object second) {
        return xc.g_2.a(first, second);
    }

    /** Whether part occurs in text, ignoring case when asked. */
    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        return i(text, part.toString(), 0, ignoreCase, 0) >= 0;
    }
}
