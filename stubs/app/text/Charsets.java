// Stand-in for the Kotlin runtime's Charsets object, renamed in this build.
package app.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Charsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
