// Stand-in for the Flutter embedding's EventChannel.EventSink: each success is one event for the
// Dart side's listener.
package channel;

public interface EventSink {
    void success(Object event);

    /** An error event; a sink that keeps only events drops it. */
    default void error(String code, String message, Object details) {
    }
}
