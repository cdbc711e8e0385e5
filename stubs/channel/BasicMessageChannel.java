// Stand-in for the Flutter embedding's BasicMessageChannel: send hands a message to the Dart side,
// which records it; no Dart code answers, so the reply is null.
package channel;

import messaging.Messenger;

public class BasicMessageChannel {
    public final Messenger messenger;
    public final String name;
    public final Object codec;

    public BasicMessageChannel(Messenger messenger, String name, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, webview.ReplyHandler reply) {
        messenger.sendToDart(name, null, message, null);
        reply.onReply(null);
    }
}
