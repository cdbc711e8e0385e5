// Stand-in for the Kotlin runtime's CoroutineContext, renamed in this build: elements found by
// their key. plus(element) is the fold step that com.valsaza.webrtc.audio.MultiBinaryFunction holds (its default
// kind), so that logic is written once.
package context;

public interface ExecutionContext {
    ContextElement get(Object key);

    ExecutionContext minusKey(Object key);

    default ExecutionContext plus(ContextElement element) {
        return (ExecutionContext) new com.valsaza.webrtc.audio.MultiBinaryFunction(18).invoke(this, element);
    }
}
