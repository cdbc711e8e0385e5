// Stand-in for the futures a bundled camera library listens on (ListenableFuture, its completer): set
// completes it, and a listener runs on its executor once complete.
package recording;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class SettableFuture extends CompletableFuture<Object> {
    public void set(Object value) {
        complete(value);
    }

    public void addListener(Runnable listener, Executor executor) {
        whenCompleteAsync((value, failure) -> listener.run(), executor);
    }
}
