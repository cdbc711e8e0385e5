// Stand-in for a bundled camera library's holder of the graph factory.
package session;

public class GraphHolder {
    public final graph.GraphFactory factory;

    public GraphHolder(graph.GraphFactory factory) {
        this.factory = factory;
    }
}
