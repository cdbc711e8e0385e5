// Stand-in for the bundled executor library's pool thread factory: threads from the delegate that
// run their task at the given Android thread priority (through DispatchTask kind 0).
package executor;

import java.util.concurrent.ThreadFactory;

public class PoolThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;
    public final int priority;

    public PoolThreadFactory(ThreadFactory delegate, int priority) {
        this.delegate = delegate;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return delegate.newThread(new DispatchTask(priority, runnable));
    }
}
