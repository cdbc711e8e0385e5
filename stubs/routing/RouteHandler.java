// Stand-in for the Flutter embedding's platform channel under the name the platform plugin part
// uses: it holds the method channel that system UI changes are sent on.
package routing;

import messaging.MessageChannel;

public class RouteHandler {
    public final MessageChannel channel;

    public RouteHandler(MessageChannel channel) {
        this.channel = channel;
    }
}
