// Stand-in for a bundled camera library's camera-id flow collector: whether collecting, and its job.
package state;

import java.util.concurrent.atomic.AtomicBoolean;

public class CameraIdCollector {
    public final Object collecting = new AtomicBoolean(false);
    public Object job;
}
