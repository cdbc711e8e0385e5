// Stand-in for a bundled library's atomic counter: a volatile int advanced through its field updater.
package atomic;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class GraphCounter {
    public static final AtomicIntegerFieldUpdater VALUE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(GraphCounter.class, "value");
    public volatile int value;
}
