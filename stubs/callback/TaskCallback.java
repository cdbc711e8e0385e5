// Stand-in for AndroidX ProfileInstaller's DiagnosticsCallback: told each result code.
package callback;

public interface TaskCallback {
    void onResultReceived(int code, Object data);
}
