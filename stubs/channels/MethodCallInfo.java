// Stand-in for the Flutter embedding's MethodCall (io.flutter.plugin.common), under the name the
// bundled connectivity part uses: the method name and its arguments as the Dart side sent them.
package channels;

public class MethodCallInfo {
    public final String method;
    public final Object arguments;

    public MethodCallInfo(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
