// Stand-in for AndroidX activity's ActivityResultContract.SynchronousResult: a result known at launch.
package outcome;

public class ResultWrapper {
    public final Object value;

    public ResultWrapper(Object value) {
        this.value = value;
    }
}
