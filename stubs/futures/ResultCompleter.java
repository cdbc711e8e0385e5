// Stand-in for AndroidX concurrent's CallbackToFutureAdapter.Completer with its cancel.
package futures;

public interface ResultCompleter extends Resolver {
    void cancel();
}
