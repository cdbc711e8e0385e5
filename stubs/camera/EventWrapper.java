// Stand-in for a bundled camera library's wrapper of a camera event sent down its channel.
package camera;

public class EventWrapper {
    public final CameraEvent event;

    public EventWrapper(CameraEvent event) {
        this.event = event;
    }
}
