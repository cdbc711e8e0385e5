// Stand-in for the executor AndroidX ProfileInstaller writes on: runs work on the calling thread.
package task;

import java.util.concurrent.Executor;

public class TaskConfig implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
