// Stand-in for the Kotlin runtime's string helpers under another renamed package; the work is
// kotlin.text.StringsKt's.
package app.text;

import kotlin.text.StringsKt;

public class StringUtils {
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static String trimEnd(String text, char trailing) {
        return StringsKt.trimEnd(text, trailing);
    }
}
