// Stand-in for the Flutter embedding's BasicMessageChannel under an obfuscated name: Q sends a
// message to the Dart side, which records it; no Dart code answers, so the reply is null.
package i9;

public class x_2 {
    public final fb.f_2 messenger;
    public final String name;
    public final Object codec;

    public x_2(fb.f_2 messenger, String name, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void Q(Object message, tb.d0_2 reply) {
        if (messenger instanceof messaging.Messenger) {
            ((messaging.Messenger) messenger).sendToDart(name, null, message, null);
        }
        reply.a(null);
    }
}
