// Stand-in for AndroidX concurrent's CallbackToFutureAdapter.getFuture:
// the future that the resolver's completer completes.
package concurrent;

import futures.FutureCompleter;
import futures.FutureResolver;

public class CallbackToFutureAdapter {
    public static FutureResult getFuture(FutureResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        try {
            resolver.runTask(completer);
        } catch (RuntimeException e) {
            completer.fail(e);
        }
        return completer.future;
    }
}
