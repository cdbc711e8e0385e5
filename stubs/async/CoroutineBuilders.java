// Stand-in for kotlinx.coroutines' builders (launch, runBlocking), renamed in this build. A block
// is a suspend lambda: invoke(scope, continuation) answers its result, or COROUTINE_SUSPENDED and
// later resumes the continuation.
package async;

import context.Resumable;

import core.Failure;

import functions.BinaryFunction;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

import suspend.CoroutineMarker;

public class CoroutineBuilders {
    /**
     * Starts block on the scope's dispatcher (bit 1 of mask: context left to its default) and
     * returns its job, completed with the block's result or failure. In a scope cancelled before
     * the block starts, the job is cancelled and the block never runs.
     */
    public static CompletableFuture launch(Scope scope, Object context, BinaryFunction block, int mask) {
        Disposable dispatcher = (mask & 1) != 0 ? scope.dispatcher : (Disposable) context;
        CompletableFuture job = new CompletableFuture();
        dispatcher.dispatch(() -> {
            if (scope.cancelled) {
                job.cancel(false);
                return;
            }
            start(block, scope, result -> {
                if (result instanceof Failure) {
                    job.completeExceptionally(((Failure) result).exception);
                } else {
                    job.complete(result);
                }
            });
        });
        return job;
    }

    /**
     * Runs block on dispatcher and blocks the calling thread until it finishes: its result, or its
     * failure thrown; an interrupt of the waiting thread throws InterruptedException (undeclared).
     */
    public static Object runBlocking(Disposable dispatcher, BinaryFunction block) {
        CountDownLatch finished = new CountDownLatch(1);
        Object[] outcome = new Object[1];
        dispatcher.dispatch(() -> start(block, new Scope(dispatcher), result -> {
            outcome[0] = result;
            finished.countDown();
        }));
        try {
            finished.await();
        } catch (InterruptedException e) {
            throw CoroutineBuilders.<RuntimeException>rethrow(e);
        }
        if (outcome[0] instanceof Failure) {
            throw CoroutineBuilders.<RuntimeException>rethrow(((Failure) outcome[0]).exception);
        }
        return outcome[0];
    }

    private static void start(BinaryFunction block, Scope scope, Resumable completion) {
        Object result;
        try {
            result = block.invoke(scope, completion);
        } catch (Throwable e) {
            result = new Failure(e);
        }
        if (result != CoroutineMarker.COROUTINE_SUSPENDED) {
            completion.resumeWith(result);
        }
    }

    private static <T extends Throwable> T rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
