// Stand-in for AndroidX concurrent's CallbackToFutureAdapter.Completer as resolvers see it: resolve
// or fail the future it stands for.
package futures;

public interface Resolver {
    void resolve(Object value);

    void fail(Throwable error);
}
