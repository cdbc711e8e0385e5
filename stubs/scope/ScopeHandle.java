// Stand-in for kotlinx.coroutines' scope coroutine as a completion callback finishes it.
package scope;

public interface ScopeHandle {
    void finish(Object cause);
}
