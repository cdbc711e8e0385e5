/*
 * Adapts Deferred.lock to the two-argument function interface, so locking a mutex can be passed
 * wherever a BinaryFunction taking the mutex and a continuation is expected.
 */
package executor;

import context.Resumable;

import core.UnitValue;

import functions.BinaryFunction;

import lang.FunctionRef;

import suspend.CoroutineMarker;

import sync.Deferred;

/** Function reference to {@code lockWithoutOwner}. */
public final class LockFunction extends FunctionRef
        implements BinaryFunction {

    /**
     * Arity 2 matches the two parameters of invoke.
     */
    public static final LockFunction LOCK_WITHOUT_OWNER =
            new LockFunction(2, Locking.class,
            "lockWithoutOwner",
            "lockWithoutOwner(Lkotlinx/coroutines/sync/Mutex;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
            1
        );

    @Override
    public final Object invoke(Object p1, Object p2) {
        Object obj = ((Deferred) p1).lock((Resumable) p2);
        CoroutineMarker suspended = CoroutineMarker.COROUTINE_SUSPENDED;
        // The suspension marker is passed through so the caller suspends. Any other result from
        // lock is replaced by UnitValue.INSTANCE.
        if (obj == suspended) {
            return obj;
        }
        return UnitValue.INSTANCE;
    }

    public LockFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
