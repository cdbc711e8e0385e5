// Stand-in for the Flutter embedding's platform plugin: its platform channel, whose route handler
// reports system UI visibility changes.
package io.flutter.plugin.platform;

public class PlatformPlugin {
    public final PlatformChannel platformChannel;

    public PlatformPlugin(routing.RouteHandler channel) {
        this.platformChannel = new PlatformChannel(channel);
    }

    public static class PlatformChannel {
        public final routing.RouteHandler routeHandler;

        public PlatformChannel(routing.RouteHandler routeHandler) {
            this.routeHandler = routeHandler;
        }
    }
}
