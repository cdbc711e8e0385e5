// Stand-in for the Kotlin runtime's Charsets object under another renamed package: UTF-8, as
// app.text.Charsets; DEFAULT is the same (Kotlin's default charset for readers and writers).
package text;

import java.nio.charset.Charset;

public class Charsets extends app.text.Charsets {
    public static final Charset DEFAULT = UTF_8;
}
