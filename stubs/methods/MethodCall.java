// Stand-in for the Flutter embedding's MethodCall under the name the bundled applier parts use; the
// calls the messenger hands out are fb.o_2, which extends this.
package methods;

public class MethodCall extends channels.MethodCallInfo {
    public MethodCall(String method, Object arguments) {
        super(method, arguments);
    }
}
