// Stand-in for a bundled camera library's registry of attached entries.
package pipeline;

import java.util.ArrayList;

public class AttachmentRegistry {
    public final Object entries = new ArrayList<Object>();
}
