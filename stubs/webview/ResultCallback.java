// Stand-in for the webview plugin's empty Pigeon callback: keeps the outcome of the call it waits
// for.
package webview;

public class ResultCallback {
    public final int kind;
    public Object outcome;

    public ResultCallback(int kind) {
        this.kind = kind;
    }
}
