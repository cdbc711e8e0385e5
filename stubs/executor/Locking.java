// Stand-in for kotlinx.coroutines' Mutex file facade, renamed into the executor package: owner of
// the lockWithoutOwner function that LockFunction references; its unlock is sync.Locks'.
package executor;

import context.Resumable;

import sync.Deferred;
import sync.Locks;

public class Locking extends Locks {
    public static Object lockWithoutOwner(Deferred mutex, Resumable continuation) {
        return mutex.lock(continuation);
    }
}
