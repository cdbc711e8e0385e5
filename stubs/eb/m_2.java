// Stand-in for the reply object the Flutter embedding hands every method handler, under its
// obfuscated name: b is the reply it wraps (the Dart side's end). It is every result type the
// handlers in the tree cast to.
package eb;

public class m_2 extends replies.ResultReplier implements fb.q, plugin.ResultReplier, plugins.ResultReplier,
        messaging.ResultReplier, channels.MethodResult, platform.MethodResult, channel.MethodResult {
    public final Object b;

    public m_2(Object b) {
        super(b);
        this.b = b;
    }
}
