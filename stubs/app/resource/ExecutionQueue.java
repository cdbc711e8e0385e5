// Stand-in for ML Kit's task queue: runs the tasks given to it one at a time, in order, each on
// the executor it came with.
package app.resource;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class ExecutionQueue {
    private final ArrayDeque<Runnable> pending = new ArrayDeque<>();
    private boolean busy;

    public void execute(final Runnable task, final Executor executor) {
        synchronized (this) {
            pending.add(() -> executor.execute(() -> {
                try {
                    task.run();
                } finally {
                    runNext();
                }
            }));
            if (busy) {
                return;
            }
            busy = true;
        }
        runNext();
    }

    private void runNext() {
        Runnable next;
        synchronized (this) {
            next = pending.poll();
            if (next == null) {
                busy = false;
                return;
            }
        }
        next.run();
    }
}
