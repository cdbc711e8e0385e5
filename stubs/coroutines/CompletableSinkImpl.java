// Stand-in for kotlinx.coroutines' CompletableDeferredImpl with completion handlers: async's, and
// each handler invoked once with the failure (null on success), at once when already complete.
package coroutines;

import functions.Callback;

import java.util.ArrayList;
import java.util.List;

public class CompletableSinkImpl extends async.CompletableSinkImpl implements CompletableSink {
    private final List<Callback> handlers = new ArrayList<>();
    private boolean finished;
    private Throwable cause;

    @Override
    public void addCompletionHandler(Callback handler) {
        synchronized (this) {
            if (!finished) {
                handlers.add(handler);
                return;
            }
        }
        handler.invoke(cause);
    }

    @Override
    public boolean complete(Object value) {
        return super.complete(value) && finish(null);
    }

    @Override
    public boolean completeExceptionally(Throwable failure) {
        return super.completeExceptionally(failure) && finish(failure);
    }

    private boolean finish(Throwable failure) {
        List<Callback> waiting;
        synchronized (this) {
            finished = true;
            cause = failure;
            waiting = new ArrayList<>(handlers);
            handlers.clear();
        }
        // A handler that throws here skips the remaining handlers and reaches complete's caller,
        // while kotlinx.coroutines runs every handler and reports the failures afterwards.
        for (Callback handler : waiting) {
            handler.invoke(failure);
        }
        return true;
    }
}
