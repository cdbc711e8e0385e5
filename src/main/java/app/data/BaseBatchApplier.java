/*
 * Base for appliers that apply a method call's operations on a background executor. applyAsync
 * hands the work to a BackgroundTask on the executor, and subclasses run applyOperations there.
 * Outcomes go back through postCallback or postResult, which both post to a main-looper handler so
 * result replies always run on the main thread.
 */
package app.data;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import app.dispatch.DeferredTask;

import messaging.ResultReplier;

import methods.MethodCall;
import methods.MethodResult;

import workers.BackgroundTask;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public abstract class BaseBatchApplier implements OperationApplier {
    public final Context context;
    public final Handler mainHandler;
    public final ExecutorService executor;

    /**
     * Runs on the executor; it may throw the checked failures listed here.
     */
    public abstract void applyOperations(MethodCall call, replies.ResultReplier replier) throws OperationApplicationException, RemoteException, IOException;

    public BaseBatchApplier(Context applicationContext, ExecutorService executorService) {
        // Both arguments must be non-null and fail here with NullPointerException otherwise.
        applicationContext.getClass();
        executorService.getClass();
        this.context = applicationContext;
        this.executor = executorService;
        // Bound to the main looper, so posting works from any thread, including executor threads.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void applyAsync(MethodCall call, ResultReplier resultReplier) {
        // BackgroundTask kind 4 is the entry that calls back into this applier on the executor.
        executor.execute(new BackgroundTask(this, call, resultReplier, 4));
    }

    public final void postCallback(String primaryText, String secondaryText, Map<String, ? extends Object> map, MethodResult methodResult) {
        methodResult.getClass();
        // Note the order: secondaryText comes before primaryText in the task's arguments.
        mainHandler.post(new DeferredTask(methodResult, secondaryText, primaryText, map, 3));
    }

    public final void postResult(MethodResult methodResult, Object result) {
        methodResult.getClass();
        // This DeferredTask comes from a different package than the one used in postCallback.
        mainHandler.post(new app.lifecycle.hooks.DeferredTask(10, methodResult, result));
    }
}
