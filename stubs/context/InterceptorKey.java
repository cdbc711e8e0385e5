// Stand-in for the Kotlin runtime's ContinuationInterceptor.Key, renamed in this build.
package context;

public final class InterceptorKey {
    public static final InterceptorKey INSTANCE = new InterceptorKey();

    private InterceptorKey() {
    }
}
