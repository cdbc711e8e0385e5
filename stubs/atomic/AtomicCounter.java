// Stand-in for a bundled library's atomic counter under another name: the same as GraphCounter.
package atomic;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class AtomicCounter extends GraphCounter {
    public static final AtomicIntegerFieldUpdater UPDATER = VALUE_UPDATER;
}
