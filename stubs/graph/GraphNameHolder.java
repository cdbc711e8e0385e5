// Stand-in for a bundled camera library's graph name, numbered from one shared counter.
package graph;

import atomic.AtomicCounter;

public class GraphNameHolder {
    public static final AtomicCounter COUNTER = new AtomicCounter();
    public final String name;

    public GraphNameHolder(String name) {
        this.name = name;
    }
}
