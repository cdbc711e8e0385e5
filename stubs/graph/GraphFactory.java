// Stand-in for a bundled camera library's graph factory: creates named camera graphs until closed.
package graph;

public abstract class GraphFactory {
    public final Object lock = new Object();
    public boolean closed;

    public abstract runtime.GraphInstance create(GraphConfig config, GraphNameHolder name);
}
