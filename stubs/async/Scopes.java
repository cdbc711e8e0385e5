// Stand-in for kotlinx.coroutines' CoroutineScope.cancel, renamed in this build: marks the scope cancelled.
package async;

public class Scopes {
    public static void cancel(Scope scope) {
        scope.cancelled = true;
    }
}
