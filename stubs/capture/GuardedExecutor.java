// Stand-in for a bundled camera library's executor guarded by a lock: tasks go to its delegate.
package capture;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class GuardedExecutor implements Executor {
    public final Object lock = new Object();
    public final ExecutorService delegate;

    public GuardedExecutor(ExecutorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (lock) {
            delegate.execute(task);
        }
    }
}
