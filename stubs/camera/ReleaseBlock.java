// Stand-in for a bundled camera library's suspend block (kind 8): runs a reference-counted scope's
// release action once its last reference is gone.
package camera;

import context.Resumable;

import executor.RefCountedScope;

import functions.BinaryFunction;

public class ReleaseBlock implements BinaryFunction {
    public final RefCountedScope scope;
    public final int kind;

    public ReleaseBlock(RefCountedScope scope, Resumable completion, int kind) {
        this.scope = scope;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object coroutineScope, Object continuation) {
        return scope.onRelease.invoke();
    }
}
