// Stand-in for AndroidX camera video's audio stream: released once, its tasks run on its executor.
package audio;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioStream {
    public final AtomicBoolean released = new AtomicBoolean(false);
    public final Executor executor;

    public AudioStream(Executor executor) {
        this.executor = executor;
    }
}
