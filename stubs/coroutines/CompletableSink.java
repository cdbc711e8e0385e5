// Stand-in for kotlinx.coroutines' CompletableJob: complete it once; completion handlers hear its
// cause (null on success).
package coroutines;

import functions.Callback;

public interface CompletableSink {
    boolean complete(Object value);

    void addCompletionHandler(Callback handler);
}
