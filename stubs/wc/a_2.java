// Stand-in for the Kotlin runtime's no-argument function type under its obfuscated name: a()
// is functions.Action's invoke.
package wc;

public interface a_2 extends functions.Action {
    default void a() {
        invoke();
    }
}
