// Stand-in for the Kotlin runtime's string helpers under another renamed name; the work is
// kotlin.text.StringsKt's.
package text;

import kotlin.text.StringsKt;

public class TextChecks {
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
