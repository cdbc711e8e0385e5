// Stand-in for kotlinx.coroutines' parent job of a scope coroutine; only its type is used.
package scope;

public interface ScopeParent {
}
