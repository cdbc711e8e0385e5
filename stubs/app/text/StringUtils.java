// Stand-in for the Kotlin runtime's string helpers under another renamed package; the work is
// ed.d_2's.
package app.text;

public class StringUtils extends ed.d_2 {
    public static boolean isBlank(CharSequence text) {
        return j(text);
    }

    public static String trimEnd(String text, char trailing) {
        return r(text, trailing);
    }
}
