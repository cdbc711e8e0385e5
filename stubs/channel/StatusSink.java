// Stand-in for the Flutter embedding's EventChannel.EventSink under the name the network events
// task uses; joined to EventSink.
package channel;

public interface StatusSink extends EventSink {
}
