// Stand-in for the Kotlin runtime's closeFinally under its obfuscated name; the work is
// io.Closeables'.
package w6;

import java.io.Closeable;

public class v_2 extends io.Closeables {
    public static void a(Closeable closeable, Throwable cause) {
        closeFinally(closeable, cause);
    }
}
