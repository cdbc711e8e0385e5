// Stand-in for AndroidX camera's direct executor: runs each task at once on the calling thread.
package executors;

import java.util.concurrent.Executor;

public final class ListenerExecutor implements Executor {
    public static final ListenerExecutor INSTANCE = new ListenerExecutor();

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
