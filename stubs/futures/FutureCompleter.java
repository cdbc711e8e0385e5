// Stand-in for AndroidX concurrent's CallbackToFutureAdapter.Completer: completes future once;
// cancellation completes when future is cancelled.
package futures;

import concurrent.FutureResult;

/**
 * Unlike AndroidX's completer, one dropped without being resolved never fails its future.
 */
public class FutureCompleter implements ResultCompleter {
    public final FutureResult future = new FutureResult();
    public final CancellationFuture cancellation = new CancellationFuture();

    public FutureCompleter() {
        future.addListener(() -> {
            if (future.isCancelled()) {
                cancellation.complete(null);
            }
        }, Runnable::run);
    }

    @Override
    public void resolve(Object value) {
        future.complete(value);
    }

    @Override
    public void fail(Throwable error) {
        future.completeExceptionally(error);
    }

    @Override
    public void cancel() {
        future.cancel(false);
    }
}
