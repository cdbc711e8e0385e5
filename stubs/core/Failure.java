// Stand-in for the Kotlin runtime's Result.Failure: the boxed failure of a runCatching block.
package core;

public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
