// Stand-in for a bundled camera library's set of pending completers.
package pipe;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PendingRegistry {
    public final Set<Object> pending = new CopyOnWriteArraySet<>();
}
