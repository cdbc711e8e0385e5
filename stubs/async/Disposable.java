// Stand-in for kotlinx.coroutines' executor-backed dispatcher, renamed in this build: dispatch runs a
// task on the executor.
package async;

import java.util.concurrent.Executor;

public class Disposable {
    public final Executor executor;

    public Disposable(Executor executor) {
        this.executor = executor;
    }

    public void dispatch(Runnable task) {
        executor.execute(task);
    }
}
