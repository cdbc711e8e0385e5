// Stand-in for kotlinx.coroutines' JobImpl: a job completed once, or cancelled; the same as
// async.CompletableSinkImpl.
package async;

public class CancellableTask extends CompletableSinkImpl implements Cancellable {
}
