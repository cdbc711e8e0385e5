// Stand-in for a bundled library's disposable handle.
package lifecycle;

public interface Disposable {
    void dispose();
}
