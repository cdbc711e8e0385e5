// Stand-in for a bundled library's no-argument factory: create() builds and returns the value.
package functions;

public interface Producer {
    Object create();
}
