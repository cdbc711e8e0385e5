// Stand-in for a bundled camera library's attachment tracker: what is attached, and detach.
package pipeline;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AttachmentTracker {
    public final Set<Object> attached = new CopyOnWriteArraySet<>();

    public void detach(Object attachment) {
        attached.remove(attachment);
    }
}
