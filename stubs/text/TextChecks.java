// Stand-in for the Kotlin runtime's string helpers under another renamed name; the work is
// ed.d_2's.
package text;

public class TextChecks extends ed.d_2 {
    public static boolean isBlank(CharSequence text) {
        return j(text);
    }
}
