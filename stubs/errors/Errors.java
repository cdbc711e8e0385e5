// Stand-in for a bundled library's throw helpers, renamed in this build: each throws the named exception.
package errors;

import java.util.concurrent.RejectedExecutionException;

public class Errors {
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    /** A task its target refused to queue. */
    public static void rejected(Object target) {
        throw new RejectedExecutionException(target + " is shutting down");
    }
}
