// Stand-in for a bundled library's holder of its registered int callback (null when none).
package container;

public class DependencyContainer {
    public Object callback;
}
