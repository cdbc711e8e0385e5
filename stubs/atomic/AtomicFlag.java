// Stand-in for a bundled library's atomic boolean (atomicfu style), renamed in this build.
package atomic;

import java.util.concurrent.atomic.AtomicBoolean;

public class AtomicFlag {
    private final AtomicBoolean value;

    public AtomicFlag(boolean initial) {
        value = new AtomicBoolean(initial);
    }

    public boolean get() {
        return value.get();
    }

    /** Sets the flag; true only for the call that changed it from false. */
    public boolean trySet() {
        return value.compareAndSet(false, true);
    }
}
