// Stand-in for the Kotlin runtime's two-argument function type (Function2), renamed in this build.
package functions;

public interface BinaryFunction {
    Object invoke(Object first, Object second);
}
