// Stand-in for the Kotlin runtime's Reader.readText under its obfuscated name; the work is
// io.StreamReader's.
package w6;

import java.io.IOException;
import java.io.Reader;

public class w_2 extends io.StreamReader {
    public static String a(Reader reader) throws IOException {
        return readText(reader);
    }
}
