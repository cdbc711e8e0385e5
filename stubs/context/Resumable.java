// Stand-in for the Kotlin runtime's Continuation, renamed in this build: resumed once with the
// suspended call's result (a core.Failure when it failed).
package context;

public interface Resumable {
    void resumeWith(Object result);
}
