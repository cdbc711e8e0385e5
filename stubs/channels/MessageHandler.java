// Stand-in for the Flutter embedding's BasicMessageChannel.MessageHandler: one message from the
// Dart side and the reply to send back.
package channels;

public interface MessageHandler {
    void handleChannelCall(Object message, replies.MessageReply reply);
}
