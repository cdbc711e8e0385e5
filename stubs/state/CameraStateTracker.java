// Stand-in for a bundled camera library's camera state tracker: whether active, the current state,
// and the states seen with their count.
package state;

import java.util.ArrayList;
import java.util.List;

public class CameraStateTracker {
    public volatile boolean active = true;
    public final Object lock = new Object();
    public Object current;
    public int count;
    public final List<Object> entries = new ArrayList<>();
}
