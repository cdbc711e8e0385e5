// Stand-in for the Kotlin runtime's CombinedContext, renamed in this build: an element in front of
// the rest of a context; the front element is found first.
package context;

public final class JoinedContext implements ExecutionContext {
    public final ContextElement element;
    public final ExecutionContext rest;

    public JoinedContext(ContextElement element, ExecutionContext rest) {
        this.element = element;
        this.rest = rest;
    }

    @Override
    public ContextElement get(Object key) {
        ContextElement found = element.get(key);
        return found != null ? found : rest.get(key);
    }

    @Override
    public ExecutionContext minusKey(Object key) {
        if (element.get(key) != null) {
            return rest;
        }
        ExecutionContext left = rest.minusKey(key);
        if (left == rest) {
            return this;
        }
        return left == EmptyContext.INSTANCE ? element : new JoinedContext(element, left);
    }
}
