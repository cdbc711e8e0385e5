// Stand-in for the Kotlin runtime's Reader.readText, renamed in this build.
package io;

import java.io.IOException;
import java.io.Reader;

public class StreamReader {
    /** The rest of the reader as one string. */
    public static String readText(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        int count;
        while ((count = reader.read(buffer)) >= 0) {
            text.append(buffer, 0, count);
        }
        return text.toString();
    }
}
