// Stand-in for a bundled camera library's holder of a queue of events.
package camera;

public class EventHolder {
    public final Object queue = new collections.RingQueue();
}
