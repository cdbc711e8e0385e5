// Stand-in for AndroidX camera video's stream-update observer: the flag it shares with its cancel
// task, the completer an update resolves, and its source.
package video;

import core.StreamUpdateSource;

import futures.FutureCompleter;

import java.util.concurrent.atomic.AtomicBoolean;

public class StreamUpdateObserver {
    public final AtomicBoolean done;
    public final FutureCompleter completer;
    public final StreamUpdateSource source;

    public StreamUpdateObserver(AtomicBoolean done, FutureCompleter completer, StreamUpdateSource source) {
        this.done = done;
        this.completer = completer;
        this.source = source;
    }
}
