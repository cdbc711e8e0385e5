// Stand-in for the Kotlin compiler's string concatenation helpers, renamed in this build.
package app.bridge;

public class UrlBuilder {
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String join(String first, String second) {
        return first + second;
    }

    /** A builder holding prefix, the number and suffix, for more to be appended. */
    public static StringBuilder builder(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
