// Stand-in for the webview plugin's Pigeon reply handler: onReply takes the Dart side's reply; none
// (null) is a connection error, as the plugin reports it.
package webview;

public class ReplyHandler {
    public final int kind;
    public final ResultCallback callback;

    public ReplyHandler(int kind, ResultCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    public void onReply(Object reply) {
        callback.outcome = reply != null ? reply : new PigeonError("channel-error", "Unable to establish connection on channel.", "");
    }
}
