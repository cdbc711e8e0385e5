// Stand-in for the Flutter embedding's MethodCall, the call the messenger hands a method handler:
// argument(key) reads one argument from the argument map (null when absent or when there are no
// arguments).
package methods;

import java.util.Map;

public class MethodCall extends channels.MethodCallInfo {
    public MethodCall(String method, Object arguments) {
        super(method, arguments);
    }

    @SuppressWarnings("unchecked")
    public final <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map) arguments).get(key);
        }
        throw new ClassCastException("Arguments of " + method + " are not a map: " + arguments.getClass().getName());
    }
}
