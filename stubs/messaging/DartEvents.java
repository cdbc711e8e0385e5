// Stand-in for the Dart side's listener on a Flutter event channel: the event sink handed to the
// stream handler, collecting its events until the Dart side cancels.
package messaging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DartEvents implements channel.StatusSink {
    public final List<Object> events = new CopyOnWriteArrayList<>();
    public volatile boolean active = true;

    @Override
    public void success(Object event) {
        if (active) {
            events.add(event);
        }
    }
}
