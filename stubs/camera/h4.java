// Stand-in for the webview plugin's Pigeon proxy registrar under an obfuscated name: p the binary
// messenger, q the instance manager, l() the message codec.
package camera;

public class h4 {
    public final Object p;
    public final Object q;
    public final Object codec;

    public h4(Object messenger, Object instanceManager, Object codec) {
        this.p = messenger;
        this.q = instanceManager;
        this.codec = codec;
    }

    public Object l() {
        return codec;
    }
}
