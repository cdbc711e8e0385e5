// Stand-in for a bundled camera library's frame consumer.
package capture;

public interface FrameConsumer {
    void accept(FrameData frame);
}
