// Stand-in for the Kotlin lambda `{ "%02x".format(it) }` handed to ByteArray.joinToString, merged
// under one class in this build (kind tells the call sites apart; each formats the same way).
package format;

import functions.Callback;

import java.util.Locale;

public final class ByteFormatter implements Callback {
    public final int kind;

    public ByteFormatter(int kind) {
        this.kind = kind;
    }

    /** A byte as two lower-case hex digits. */
    @Override
    public Object invoke(Object value) {
        return String.format(Locale.ROOT, "%02x", (Byte) value);
    }
}
