// Stand-in for the Flutter embedding's EventChannel.EventSink under its obfuscated name: each
// success is one event for the Dart side's listener.
package fb;

public interface h_2 {
    void success(Object event);

    /** An error event; a sink that keeps only events drops it. */
    default void error(String code, String message, Object details) {
    }
}
