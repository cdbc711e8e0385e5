// Stand-in for a bundled plugin's Callable.
package worker;

public interface ValueSupplier {
    Object compute() throws Exception;
}
