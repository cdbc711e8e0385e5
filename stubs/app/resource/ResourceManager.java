// Stand-in for ML Kit's shared model resource: counted references and a serial queue for its work;
// the first task that runs loads it and release() (at the last reference's shutdown) unloads it.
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
    public volatile boolean loaded;

    /** Runs work on the queue once loaded; a cancelled token cancels the task instead. */
    public Task submit(Executor executor, final Callable work, final TaskQueue token) {
        final TaskCompletionSource source = new TaskCompletionSource();
        executionQueue.execute(() -> {
            if (token.cancelled) {
                source.setCanceled();
                return;
            }
            try {
                loaded = true;
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        }, executor);
        return source.task;
    }

    public void release() {
        loaded = false;
    }
}
