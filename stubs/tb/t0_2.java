// Stand-in for the webview plugin's WebViewClient under its obfuscated name: a is its Pigeon API.
package tb;

public class t0_2 {
    public final k_2 a;

    public t0_2(k_2 api) {
        this.a = api;
    }
}
