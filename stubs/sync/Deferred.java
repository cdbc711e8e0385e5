// Stand-in for kotlinx.coroutines' Mutex, renamed in this build: lock takes it at once or queues
// the continuation, and unlock hands it to the first waiter or frees it.
package sync;

import context.Resumable;

import core.Unit;

import java.util.ArrayDeque;

import suspend.CoroutineMarker;

public class Deferred {
    private final ArrayDeque<Resumable> waiters = new ArrayDeque<>();
    private boolean locked;

    /** Unit when the lock was free, else COROUTINE_SUSPENDED until the waiter is handed the lock. */
    public Object lock(Resumable continuation) {
        synchronized (this) {
            if (!locked) {
                locked = true;
                return Unit.INSTANCE;
            }
            waiters.add(continuation);
        }
        return CoroutineMarker.COROUTINE_SUSPENDED;
    }

    public void unlock() {
        Resumable next;
        synchronized (this) {
            if (!locked) {
                throw new IllegalStateException("This mutex is not locked");
            }
            next = waiters.poll();
            if (next == null) {
                locked = false;
                return;
            }
        }
        next.resumeWith(Unit.INSTANCE);
    }
}
