// Stand-in for a bundled camera library's camera-presence pipe: its presence source, and the
// handler thread and executor it shuts down.
package capture;

import android.os.HandlerThread;

import java.util.concurrent.Executor;

public class VoidResultHolder {
    public final pipe.PresenceSource presenceSource;
    public final HandlerThread handlerThread;
    public final Executor executor;

    public VoidResultHolder(pipe.PresenceSource presenceSource, HandlerThread handlerThread, Executor executor) {
        this.presenceSource = presenceSource;
        this.handlerThread = handlerThread;
        this.executor = executor;
    }
}
