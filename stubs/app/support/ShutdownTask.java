// Stand-in for ML Kit's merged task runnable; only its kind 17 is here: drop one reference on the
// resource, release it when that was the last, then complete the source.
package app.support;

import app.resource.ResourceManager;

import app.tasks.TaskCompletionSource;

public class ShutdownTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ShutdownTask(int kind, Object target, Object argument) {
        if (kind != 17) {
            throw new IllegalArgumentException("Unknown kind " + kind);
        }
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        ResourceManager resource = (ResourceManager) target;
        if (resource.referenceCount.decrementAndGet() == 0) {
            resource.release();
        }
        ((TaskCompletionSource) argument).setResult(null);
    }
}
