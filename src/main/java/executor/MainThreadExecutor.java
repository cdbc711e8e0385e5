/*
 * Implements Executor by posting each task to a Handler, with the behaviour set by which
 * constructor was used.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import errors.Errors;

import handlers.CallbackHandler;

/**
 * Runs tasks by posting them to a handler, the main looper's one by default.
 */
public final class MainThreadExecutor
        implements java.util.concurrent.Executor {

    public final int kind;
    public final Handler handler;

    /**
     * This form builds a handler on the main looper, so its tasks run on the main thread.
     */
    public MainThreadExecutor() {
        this.kind = 2;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public MainThreadExecutor(CallbackHandler handler) {
        this.kind = 1;
        this.handler = handler;
    }

    public MainThreadExecutor(Handler handler) {
        this.kind = 0;
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (kind) {
            case 0:
                Handler target = handler;
                // Only this form checks what post returns. Post returns false when the looper is
                // quitting, and the handler is then passed to Errors.rejected.
                if (!target.post(runnable)) {
                    Errors.rejected(target);
                }
                return;
            case 1:
                // The other forms ignore the result, so a task posted to a quitting looper is
                // dropped silently.
                handler.post(runnable);
                return;
            default:
                handler.post(runnable);
                return;
        }
    }
}
