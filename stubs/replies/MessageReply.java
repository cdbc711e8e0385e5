// Stand-in for the Flutter embedding's BasicMessageChannel.Reply as a message handler receives it.
package replies;

public interface MessageReply {
    void send(Object reply);
}
