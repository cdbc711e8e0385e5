// Stand-in for a bundled camera library's camera graph; only its type is used.
package runtime;

public interface GraphInstance {
}
