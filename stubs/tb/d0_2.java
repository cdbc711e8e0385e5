// Stand-in for the webview plugin's Pigeon reply handler under its obfuscated name: a takes the
// Dart side's reply; none (null) is a connection error, as the plugin reports it.
package tb;

public class d0_2 {
    public final int kind;
    public final o0 callback;

    public d0_2(int kind, o0 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    public void a(Object reply) {
        callback.outcome = reply != null ? reply : new a_2("channel-error", "Unable to establish connection on channel.", "");
    }
}
