// Stand-in for the bundled executor library's reference-counted scope: each holder drops one
// reference through a LockGuard, and the last one starts onRelease in coroutineScope.
package executor;

import async.Scope;

import functions.Action;

public class RefCountedScope {
    public final Object lock = new Object();
    public final Object coroutineScope;
    public final Action onRelease;
    public int refCount;
    public boolean closed;
    public Object job;

    public RefCountedScope(Scope coroutineScope, int refCount, Action onRelease) {
        this.coroutineScope = coroutineScope;
        this.refCount = refCount;
        this.onRelease = onRelease;
    }
}
