// Stand-in for the Flutter embedding's EventChannel: a named stream on the messenger's table.
package channel;

import messaging.Messenger;

public class EventChannel {
    public final Messenger messenger;
    public final String name;

    public EventChannel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setChannelHandler(name, handler);
    }
}
