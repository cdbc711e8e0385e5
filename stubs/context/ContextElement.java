// Stand-in for the Kotlin runtime's CoroutineContext.Element, renamed in this build: a context of
// one element under its key.
package context;

public interface ContextElement extends ExecutionContext {
    Object getKey();

    @Override
    default ContextElement get(Object key) {
        return getKey().equals(key) ? this : null;
    }

    @Override
    default ExecutionContext minusKey(Object key) {
        return getKey().equals(key) ? EmptyContext.INSTANCE : this;
    }
}
