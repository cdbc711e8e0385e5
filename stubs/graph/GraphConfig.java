// Stand-in for a bundled camera library's graph configuration; only its type is used.
package graph;

public interface GraphConfig {
}
