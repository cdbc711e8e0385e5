// Stand-in for the webview plugin's Pigeon WebViewClient API under its obfuscated name: a is the
// registrar it sends through.
package tb;

public class k_2 {
    public final camera.h4 a;

    public k_2(camera.h4 registrar) {
        this.a = registrar;
    }
}
