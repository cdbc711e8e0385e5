// Stand-in for kotlinx.coroutines' launch and Job.cancel, renamed in this build: a task run in the
// background as a Future, and its cancelling.
package jobs;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class Jobs {
    public static Future launch(Runnable task) {
        return CompletableFuture.runAsync(task);
    }

    public static void cancel(Future job) {
        job.cancel(true);
    }
}
