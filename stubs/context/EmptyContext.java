// Stand-in for the Kotlin runtime's EmptyCoroutineContext, renamed in this build.
package context;

public final class EmptyContext implements ExecutionContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public ContextElement get(Object key) {
        return null;
    }

    @Override
    public ExecutionContext minusKey(Object key) {
        return this;
    }
}
