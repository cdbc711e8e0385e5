// Stand-in for the Kotlin runtime's no-argument function type (Function0), renamed in this build.
package functions;

public interface Action {
    Object invoke();
}
