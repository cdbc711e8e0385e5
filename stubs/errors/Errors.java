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

    /** Fails: the caller reached a state that should not be. */
    public static void illegalState() {
        throw new IllegalStateException();
    }

    /** Fails with the message and the cause. */
    public static void runtime(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    /** Fails with the cause. */
    public static void runtime(Throwable cause) {
        throw new RuntimeException(cause);
    }

    /** A task its target refused to queue. */
    public static void rejected(Object target) {
        throw new RejectedExecutionException(target + " is shutting down");
    }
}
