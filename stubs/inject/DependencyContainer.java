// Stand-in for a bundled camera library's holder of the current processing request.
package inject;

public class DependencyContainer {
    public Object current;
}
