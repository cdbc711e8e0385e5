// Stand-in for kotlinx.coroutines' CoroutineScope, renamed in this build: blocks launched in it run
// on its dispatcher.
package async;

public class Scope {
    public final Disposable dispatcher;
    /** Set once the scope is cancelled (async.Scopes.cancel). */
    public volatile boolean cancelled;

    public Scope(Disposable dispatcher) {
        this.dispatcher = dispatcher;
    }
}
