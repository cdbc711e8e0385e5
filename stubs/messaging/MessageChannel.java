// Stand-in for the Flutter embedding's system method channels under the name the platform plugin
// part uses; joined to channel.MethodChannel.
package messaging;

public class MessageChannel extends channel.MethodChannel {
    public MessageChannel(Messenger messenger, String name) {
        super(messenger, name);
    }
}
