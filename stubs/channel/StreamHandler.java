// Stand-in for the Flutter embedding's EventChannel.StreamHandler: onListen when the Dart side
// starts listening (events go to the sink), onCancel when it stops.
package channel;

public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
}
