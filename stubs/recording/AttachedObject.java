// Stand-in for a bundled camera library's cancellable timeout: its scheduled future and cancelled flag.
package recording;

import java.util.concurrent.Future;

public class AttachedObject {
    public boolean cancelled;
    public Future future;

    public AttachedObject(Future future) {
        this.future = future;
    }
}
