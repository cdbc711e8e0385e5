// Stand-in for the Flutter embedding's EventChannel.EventSink under another name: channel.EventSink's events,
// and the end of the stream.
package events;

public interface EventSink extends channel.EventSink {
    void endOfStream();
}
