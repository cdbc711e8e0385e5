// Stand-in for Guava's ListenableFuture as a bundled camera library returns it: the same future as
// recording.SettableFuture (listeners run on their executor once it completes).
package concurrent;

public class FutureResult extends recording.SettableFuture {
}
