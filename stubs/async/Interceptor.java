// Stand-in for the Kotlin runtime's ContinuationInterceptor, renamed in this build: the context
// element under InterceptorKey.
package async;

import context.ContextElement;
import context.InterceptorKey;

public interface Interceptor extends ContextElement {
    @Override
    default Object getKey() {
        return InterceptorKey.INSTANCE;
    }
}
