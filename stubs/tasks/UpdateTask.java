// Stand-in for Play services' Task: completes once with a result or an exception; listeners run on
// their executor (the main thread unless given), also when added after completion.
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class UpdateTask {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized void setResult(Object value) {
        finish(value, null);
    }

    public synchronized void setException(Exception failure) {
        finish(null, failure);
    }

    private void finish(Object value, Exception failure) {
        // A second completion is ignored here, unlike TaskCompletionSource.setResult, which throws
        // IllegalStateException when the task is already complete.
        if (complete) {
            return;
        }
        complete = true;
        result = value;
        exception = failure;
        for (Runnable listener : waiting) {
            listener.run();
        }
        waiting.clear();
        notifyAll();
    }

    /** Tasks.await: blocks until complete; the failure comes wrapped in ExecutionException. */
    public synchronized Object await() throws java.util.concurrent.ExecutionException, InterruptedException {
        // Nothing here stops a call on the main thread, unlike Tasks.await, which throws
        // IllegalStateException there.
        while (!complete) {
            wait();
        }
        if (exception != null) {
            throw new java.util.concurrent.ExecutionException(exception);
        }
        return result;
    }

    public UpdateTask addOnSuccessListener(SuccessListener listener) {
        return addOnSuccessListener(TaskExecutors.MAIN, listener);
    }

    public UpdateTask addOnSuccessListener(Executor executor, SuccessListener listener) {
        whenComplete(() -> {
            if (exception == null) {
                executor.execute(() -> listener.dispatchResult(result));
            }
        });
        return this;
    }

    public UpdateTask addOnFailureListener(FailureListener listener) {
        whenComplete(() -> {
            if (exception != null) {
                TaskExecutors.MAIN.execute(() -> listener.onFailure(exception));
            }
        });
        return this;
    }

    private synchronized void whenComplete(Runnable listener) {
        if (complete) {
            listener.run();
        } else {
            waiting.add(listener);
        }
    }
}
