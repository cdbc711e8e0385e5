// Stand-in for the Flutter embedding's EventChannel.EventSink under the name the network events
// task uses; joined to fb.h_2.
package channel;

public interface StatusSink extends fb.h_2 {
}
