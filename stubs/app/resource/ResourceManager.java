// Stand-in for ML Kit's shared model resource: counted references and a serial queue for its work;
// release() comes at the last reference's shutdown (no model is loaded on this device).
package app.resource;

import app.queue.TaskQueue;

import app.tasks.Task;
import app.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class ResourceManager {
    public final AtomicInteger referenceCount = new AtomicInteger();
    public final ExecutionQueue executionQueue = new ExecutionQueue();

    /** Runs work on the queue; a cancelled token cancels the task instead. */
    public Task submit(Executor executor, final Callable work, final TaskQueue token) {
        final TaskCompletionSource source = new TaskCompletionSource();
        executionQueue.execute(() -> {
            if (token.cancelled) {
                source.setCanceled();
                return;
            }
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        }, executor);
        return source.task;
    }

    public void release() {
    }
}
