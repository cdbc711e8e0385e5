// Stand-in for the webview plugin's Pigeon proxy registrar: the binary messenger, the instance
// manager and the message codec.
package webview;

import messaging.Messenger;

public class ProxyApiRegistrar {
    public final Messenger binaryMessenger;
    public final InstanceManager instanceManager;
    public final Object codec;

    public ProxyApiRegistrar(Messenger binaryMessenger, InstanceManager instanceManager, Object codec) {
        this.binaryMessenger = binaryMessenger;
        this.instanceManager = instanceManager;
        this.codec = codec;
    }

    public Object getCodec() {
        return codec;
    }
}
