// Stand-in for a bundled camera library's attached set: the objects attached, and the registry
// that lists them.
package pipeline;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AttachedSet {
    public final AttachmentRegistry registry = new AttachmentRegistry();
    public final Set<Object> attached = new CopyOnWriteArraySet<>();
}
