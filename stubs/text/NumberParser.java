// Stand-in for the Kotlin runtime's String.toLongOrNull and toIntOrNull, renamed in this build.
package text;

public final class NumberParser {
    private NumberParser() {
    }

    /** The decimal long the whole text spells, or null. */
    public static Long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The decimal int the whole text spells, or null. */
    public static Number parseNumber(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
