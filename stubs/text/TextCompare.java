// Stand-in for the Kotlin runtime's string comparisons under another renamed name; the work is
// kotlin.text.StringsKt's and Intrinsics'.
package text;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class TextCompare {
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** Whether part occurs in text, ignoring case when asked. */
    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        return StringsKt.contains(text, part, ignoreCase);
    }
}
