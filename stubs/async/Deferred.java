// Stand-in for kotlinx.coroutines' Deferred, renamed in this build: a value that completes later.
package async;

public interface Deferred {
    /** The completed value; throws the failure of a failed one, IllegalStateException if still active. */
    Object getCompleted();
}
