// Stand-in for kotlinx.coroutines' CompletableDeferredImpl, renamed in this build: a Deferred
// completed by its owner, once.
package async;

import java.util.concurrent.CancellationException;

public class CompletableSinkImpl implements Deferred {
    private boolean done;
    private Object value;
    private Throwable failure;

    /** Completes with value; false when already complete. */
    public synchronized boolean complete(Object value) {
        if (done) {
            return false;
        }
        this.value = value;
        return done = true;
    }

    /** Completes with a failure; false when already complete. */
    public synchronized boolean completeExceptionally(Throwable failure) {
        if (done) {
            return false;
        }
        this.failure = failure;
        return done = true;
    }

    public boolean cancel(CancellationException cause) {
        return completeExceptionally(cause != null ? cause : new CancellationException("Job was cancelled"));
    }

    @Override
    public synchronized Object getCompleted() {
        if (!done) {
            throw new IllegalStateException("This job has not completed yet");
        }
        if (failure != null) {
            throw CompletableSinkImpl.<RuntimeException>rethrow(failure);
        }
        return value;
    }

    // Throws the failure itself, checked or not, as Kotlin does.
    private static <T extends Throwable> T rethrow(Throwable failure) throws T {
        throw (T) failure;
    }
}
