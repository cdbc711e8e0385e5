// Stand-in for Play services' cancellation token source (merged into a class whose constructor
// takes the build's kind): cancel() marks its token, the source itself, and work handed that token
// is skipped from then on.
package app.queue;

public class TaskQueue {
    public final int kind;
    public final Object token = this;
    public volatile boolean cancelled;

    public TaskQueue(int kind) {
        this.kind = kind;
    }

    public void cancel() {
        cancelled = true;
    }
}
