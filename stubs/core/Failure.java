// Stand-in for the Kotlin runtime's Result.Failure: the boxed failure of a runCatching block, and
// Result's exceptionOrNull, which Java cannot call under its own name.
package core;

public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    /** The exception of a Failure result, else null. */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }
}
