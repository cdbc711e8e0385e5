// Stand-in for a bundled camera library's holder of the job its response completes.
package camera;

public class ResponseHolder {
    public final coroutines.CompletableSink job;

    public ResponseHolder(coroutines.CompletableSink job) {
        this.job = job;
    }
}
