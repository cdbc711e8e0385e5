package executor;

import async.CoroutineBuilders;
import async.Scope;

import atomic.AtomicFlag;
import atomic.Atomics;

import camera.ReleaseBlock;

import sync.Deferred;
import sync.Locks;

/**
 * Runs a release action at most once: unlocks a mutex, or drops a reference on a shared
 * scope and starts its release block when the last reference is gone.
 */
public final class LockGuard {

    public final int kind;
    public final Object owner;
    public final AtomicFlag guard;

    public LockGuard(Deferred mutex) {
        this.kind = 0;
        this.owner = mutex;

        AtomicFlag b = Atomics.atomic(false);
        guard = b;
    }

    public LockGuard(RefCountedScope scope) {
        this.kind = 1;
        this.owner = scope;

        AtomicFlag b = Atomics.atomic(false);
        guard = b;
    }

    /**
     * @return the current state of the guard flag.
     */
    public final boolean canProceed() {
        // Both kinds read the same flag, which is true once proceed has run.
        switch (kind) {
            case 0:
                { return guard.get(); }
            default:
                { return guard.get(); }
        }
    }

    /**
     * Runs the release action if it has not run yet.
     *
     * @return {@code true} if this call ran it, {@code false} otherwise.
     */
    public final boolean proceed() {
        boolean done = false;
        switch (kind) {
            case 0:
                AtomicFlag b = guard;
                // Only the first caller to set the flag unlocks; later callers return false
                // without unlocking again.
                if (b.trySet()) {
                    Locks.unlock((Deferred) owner);
                    done = true;
                }
                return done;
            default:
                AtomicFlag b1 = guard;
                if (b1.trySet()) {
                    RefCountedScope scope = (RefCountedScope) owner;
                    // The count is changed under the scope's lock, so concurrent releases each see
                    // the previous decrement.
                    synchronized (scope.lock) {
                        int count = scope.refCount;
                        done = true;
                        // The release block starts only when this call brings the count to zero
                        // and the scope is not closed; with two holders, only the second release
                        // starts it.
                        if ((scope.refCount = count - 1) == 0 && !scope.closed) {
                            scope.job = CoroutineBuilders.launch((Scope) scope.coroutineScope, null,
                                    new ReleaseBlock(scope, null, 8), 3);
                        }
                    }
                }
                return done;
        }
    }
}
