// Stand-in for the webview plugin's WebViewClient: its Pigeon API.
package webview;

public class WebViewClientImpl {
    public final WebViewClientApi api;

    public WebViewClientImpl(WebViewClientApi api) {
        this.api = api;
    }
}
