// Stand-in for the Flutter embedding's MethodChannel: a named channel on the messenger's table.
package channel;

import messaging.Messenger;

import methods.MethodResult;

public class MethodChannel {
    public final Messenger messenger;
    public final String name;

    public MethodChannel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setChannelHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments, MethodResult callback) {
        messenger.sendToDart(name, method, arguments, callback);
    }
}
