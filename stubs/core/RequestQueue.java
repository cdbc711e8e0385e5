// Stand-in for a bundled camera library's request queue: the request waiting under its lock, the task
// that will submit it, and submitting to the executor.
package core;

import java.util.concurrent.Executor;

public class RequestQueue {
    public final Object lock = new Object();
    public Object pendingTask;
    public Request pendingRequest;
    private final Executor executor;

    public RequestQueue(Executor executor) {
        this.executor = executor;
    }

    public void submit(Request request) {
        executor.execute(request);
    }
}
