// Stand-in for AndroidX camera's immediate future: a future already complete with its value.
package futureutils;

public class CompletedFuture extends concurrent.FutureResult {
    public static final CompletedFuture NULL_RESULT = new CompletedFuture(null);

    public CompletedFuture(Object value) {
        complete(value);
    }
}
