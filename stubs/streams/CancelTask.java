// Stand-in for AndroidX camera video's stream-update cancel task: marks the wait done and removes
// the observer from the source's output.
package streams;

import core.StreamUpdateSource;

import java.util.concurrent.atomic.AtomicBoolean;

import video.StreamUpdateObserver;

public class CancelTask implements Runnable {
    public final AtomicBoolean done;
    public final StreamUpdateSource source;
    public final StreamUpdateObserver observer;

    /** kind is the case of the merged original; this stand-in has only the cancel one. */
    public CancelTask(AtomicBoolean done, StreamUpdateSource source, StreamUpdateObserver observer, int kind) {
        this.done = done;
        this.source = source;
        this.observer = observer;
    }

    @Override
    public void run() {
        done.set(true);
        source.output.observers.remove(observer);
    }
}
