// Stand-in for a bundled byte buffer (okio-style): bytes read from the front, addressed by offset.
package app.buffer;

import java.nio.charset.Charset;

public final class Buffer {
    private byte[] data;
    private int head;

    public Buffer(byte[] data) {
        this.data = data;
    }

    public byte getByte(long offset) {
        return data[head + (int) offset];
    }

    public String readString(long byteCount, Charset charset) {
        String text = new String(data, head, (int) byteCount, charset);
        head += (int) byteCount;
        return text;
    }

    public void skip(long byteCount) {
        if (head + byteCount > data.length) {
            throw new IndexOutOfBoundsException("skip " + byteCount + " past the end");
        }
        head += (int) byteCount;
    }
}
