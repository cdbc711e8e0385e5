// Stand-in for a bundled camera library's recording-event listener and the executor it is told on.
package recording;

import java.util.function.Consumer;

public class ListenerHolder {
    public final Consumer<RecordingEvent> listener;

    public ListenerHolder(Consumer<RecordingEvent> listener) {
        this.listener = listener;
    }
}
