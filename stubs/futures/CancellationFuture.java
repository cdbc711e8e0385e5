// Stand-in for AndroidX concurrent's completer cancellation future: completes when the future its
// completer resolves is cancelled.
package futures;

public class CancellationFuture extends concurrent.FutureResult {
}
