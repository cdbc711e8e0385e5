// Stand-in for a bundled camera library's session callback handler; only its type is used.
package recording;

public interface RouteHandler {
}
