// Stand-in for a bundled library's session state: the delegate its results go to.
package session;

public class SessionState {
    public Object delegate;
    /** The handler of the session's callbacks. */
    public Object handler;
}
