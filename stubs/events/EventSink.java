// Stand-in for the Flutter embedding's EventChannel.EventSink under another name: fb.h_2's events,
// and the end of the stream.
package events;

public interface EventSink extends fb.h_2 {
    void endOfStream();
}
