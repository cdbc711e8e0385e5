// Stand-in for the webview plugin's empty Pigeon callback under its obfuscated name: keeps the
// outcome of the call it waits for.
package tb;

public class o0 {
    public final int kind;
    public Object outcome;

    public o0(int kind) {
        this.kind = kind;
    }
}
