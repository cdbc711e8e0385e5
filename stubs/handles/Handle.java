// Stand-in for a bundled camera library's closeable camera handle.
package handles;

public interface Handle {
    void close();
}
