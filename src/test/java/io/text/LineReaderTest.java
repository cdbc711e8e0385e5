/*
 * Checks that LineReader.readLine returns successive lines from a Buffer, with LF and CRLF endings
 * removed.
 */
package io.text;

import static org.junit.Assert.assertEquals;

import app.buffer.Buffer;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LineReaderTest {
    @Test
    public void readsLfAndCrlfLinesDroppingTheTerminator() {
        Buffer buffer = new Buffer("ab\r\ncd\nrest".getBytes(StandardCharsets.UTF_8));
        assertEquals("ab", LineReader.readLine(3, buffer));
        // The second read picks up after the first line's CRLF.
        assertEquals("cd", LineReader.readLine(2, buffer));
    }
}
