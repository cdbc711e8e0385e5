// Stand-in for AndroidX concurrent's CallbackToFutureAdapter.Resolver: attaches the work that will
// complete the completer, and answers a description of it.
package futures;

public interface FutureResolver {
    Object runTask(FutureCompleter completer);
}
