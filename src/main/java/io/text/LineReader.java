/*
 * Reads one UTF-8 line from a buffer and consumes its line terminator; also holds the lowercase
 * hex digits as bytes.
 */
package io.text;

import app.buffer.Buffer;

import app.text.Charsets;

public abstract class LineReader
{
    public static final byte[] HEX_DIGITS;
    static
    {
        byte[] digitsBytes = "0123456789abcdef".getBytes(Charsets.UTF_8);
        digitsBytes.getClass();
        HEX_DIGITS = digitsBytes;
    }

    /**
     * maxLength is the terminator's offset: for a buffer holding ab\r\n, offset 3 reads ab and
     * skips two bytes.
     */
    public static final String readLine(long maxLength, Buffer source)
    {
        String line;
        // 13 is '\r': a CRLF ending drops both bytes
        if (maxLength > 0L && source.getByte(maxLength - 1L) == 13)
        {
            line = source.readString(maxLength - 1L, Charsets.UTF_8);
            source.skip(2L);
        }
        else
        {
            line = source.readString(maxLength, Charsets.UTF_8);
            source.skip(1L);
        }

        return line;
    }
}
