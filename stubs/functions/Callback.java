// Stand-in for the Kotlin runtime's one-argument function type (Function1), renamed in this build.
package functions;

public interface Callback {
    Object invoke(Object input);
}
