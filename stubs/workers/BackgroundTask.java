// Stand-in for a bundled Flutter plugin's merged background runnable; only its kind 4 is here: run
// an applier's operations on the executor thread, and answer a failure with an "error" reply
// (the exception's message) through the applier's main-looper callback.
package workers;

import app.data.BaseBatchApplier;

import methods.MethodCall;

import replies.ResultReplier;

public final class BackgroundTask implements Runnable {
    public final Object target;
    public final Object call;
    public final Object result;
    public final int kind;

    public BackgroundTask(Object target, Object call, Object result, int kind) {
        if (kind != 4) {
            throw new IllegalArgumentException("Unknown kind " + kind);
        }
        this.target = target;
        this.call = call;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        BaseBatchApplier applier = (BaseBatchApplier) target;
        try {
            applier.applyOperations((MethodCall) call, (ResultReplier) result);
        } catch (Exception e) {
            applier.postCallback(String.valueOf(e.getMessage()), "error", null, (ResultReplier) result);
        }
    }
}
