// Stand-in for the Flutter embedding's BasicMessageChannel.Reply as a sender receives the Dart
// side's answer to its message.
package channels;

public interface Reply {
    void dispatchMessage(Object reply);
}
