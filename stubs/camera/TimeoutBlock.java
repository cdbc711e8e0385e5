// Stand-in for a bundled camera library's suspend block that runs a suspending function with a time
// limit (withTimeoutOrNull): its result, or null when timeout milliseconds pass first.
package camera;

import context.Resumable;

import functions.BinaryFunction;
import functions.UnaryFunction;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import suspend.CoroutineMarker;

/**
 * When the time runs out, this stub resumes with null but leaves the block running and drops its
 * later result, unlike kotlinx.coroutines, which cancels the block.
 */
public class TimeoutBlock implements BinaryFunction {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TimeoutBlock");
        thread.setDaemon(true);
        return thread;
    });

    public final UnaryFunction block;
    public final long timeout;

    public TimeoutBlock(Object owner, UnaryFunction block, long timeout, Resumable completion) {
        this.block = block;
        this.timeout = timeout;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        if (timeout <= 0) {
            return null;
        }
        Resumable caller = (Resumable) continuation;
        AtomicBoolean answered = new AtomicBoolean();
        Resumable once = result -> {
            if (answered.compareAndSet(false, true)) {
                caller.resumeWith(result);
            }
        };
        Object result = block.invoke(once);
        if (result != CoroutineMarker.COROUTINE_SUSPENDED) {
            return result;
        }
        TIMER.schedule(() -> once.resumeWith(null), timeout, TimeUnit.MILLISECONDS);
        return CoroutineMarker.COROUTINE_SUSPENDED;
    }
}
