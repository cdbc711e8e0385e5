// Stand-in for kotlinx.coroutines' Job as a canceller sees it.
package async;

import java.util.concurrent.CancellationException;

public interface Cancellable {
    boolean cancel(CancellationException cause);
}
