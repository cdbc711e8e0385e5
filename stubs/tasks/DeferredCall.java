// Stand-in for a bundled contacts plugin's posted answer: hands the JSON text to the route's result.
package tasks;

import app.bridge.RouteHandler;

public class DeferredCall implements Runnable {
    public final RouteHandler route;
    public final String json;

    /** kind is the case of the merged original; this stand-in has only the answer one. */
    public DeferredCall(int kind, RouteHandler route, String json) {
        this.route = route;
        this.json = json;
    }

    @Override
    public void run() {
        route.result.success(json);
    }
}
