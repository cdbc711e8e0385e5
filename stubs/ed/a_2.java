// Stand-in for the Kotlin runtime's Charsets object under its obfuscated name: a is UTF-8.
package ed;

import java.nio.charset.Charset;

public class a_2 {
    public static final Charset a = app.text.Charsets.UTF_8;
}
