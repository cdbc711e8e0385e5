// Stand-in for a bundled camera library's camera-presence source: released once; its state
// tracker, camera-id collector and lazily opened connection.
package pipe;

import java.util.concurrent.atomic.AtomicBoolean;

public class PresenceSource {
    public final Object released = new AtomicBoolean(false);
    public final Object stateTracker = new state.CameraStateTracker();
    public final Object idCollector = new state.CameraIdCollector();
    public final Object connection;

    public PresenceSource(core.LazyValue connection) {
        this.connection = connection;
    }
}
