// Stand-in for the Kotlin runtime's closeFinally (the close at the end of use {}), renamed in this build.
package io;

import java.io.Closeable;

public class Closeables {
    /**
     * Closes closeable; with a cause, a failure to close is added to the cause as suppressed
     * instead of replacing it. Like Kotlin, it declares no checked exception.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            if (cause == null) {
                throw Closeables.<RuntimeException>rethrow(closeFailure);
            }
            cause.addSuppressed(closeFailure);
        }
    }

    private static <T extends Throwable> T rethrow(Throwable failure) throws T {
        throw (T) failure;
    }

    /** closeFinally under the name other callers use. */
    public static void closeWithSuppressed(Closeable closeable, Throwable cause) {
        closeFinally(closeable, cause);
    }
}
