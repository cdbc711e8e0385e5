// Stand-in for AndroidX camera video's audio source control: whether a stop was asked for.
package audio;

import java.util.concurrent.atomic.AtomicBoolean;

public class AudioControl {
    public final AtomicBoolean stopRequested = new AtomicBoolean(false);
}
