// Stand-in for a bundled camera library's session holder of the request still pending.
package session;

public class RequestHolder {
    public Object pendingRequest;
}
