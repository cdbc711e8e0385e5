// Stand-in for a bundled library's session delegate: receives a result with its request code.
package session;

public interface SessionDelegate {
    void onResult(int requestCode, Object result);
}
