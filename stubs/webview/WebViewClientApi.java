// Stand-in for the webview plugin's Pigeon WebViewClient API: the registrar it sends through.
package webview;

public class WebViewClientApi {
    public final ProxyApiRegistrar registrar;

    public WebViewClientApi(ProxyApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
