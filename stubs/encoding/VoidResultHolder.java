// Stand-in for a bundled camera library's video encoder: queued input buffer indices are drained
// into the encoded list; a stopped source is flagged.
package encoding;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class VoidResultHolder {
    /** The encoder's states in their declared order. */
    public enum State {
        CONFIGURED, STARTED, PAUSED, STOPPING, PENDING_START, PENDING_START_PAUSED, PENDING_RELEASE, ERROR, RELEASED
    }

    public final String tag;
    public State state;
    public final Queue<Integer> inputQueue = new ArrayDeque<>();
    public final List<Integer> encoded = new ArrayList<>();
    public boolean sourceStopped;

    public VoidResultHolder(String tag, State state) {
        this.tag = tag;
        this.state = state;
    }

    public void drain() {
        Integer index;
        while ((index = inputQueue.poll()) != null) {
            encoded.add(index);
        }
    }
}
