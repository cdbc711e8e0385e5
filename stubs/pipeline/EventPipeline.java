// Stand-in for a bundled camera library's event pipeline: the channel events are offered to and
// the queue that collects them.
package pipeline;

public class EventPipeline {
    public final Object channel;
    public final Object queue = new collections.RingQueue();

    public EventPipeline(Object channel) {
        this.channel = channel;
    }
}
