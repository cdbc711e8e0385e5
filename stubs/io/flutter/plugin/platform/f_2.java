// Stand-in for the Flutter embedding's platform plugin under its obfuscated name: b is the plugin
// whose r field holds the platform channel that system UI visibility changes are reported on.
package io.flutter.plugin.platform;

public class f_2 {
    public final Holder b;

    public f_2(routing.RouteHandler channel) {
        this.b = new Holder(channel);
    }

    public static class Holder {
        public final routing.RouteHandler r;

        public Holder(routing.RouteHandler r) {
            this.r = r;
        }
    }
}
