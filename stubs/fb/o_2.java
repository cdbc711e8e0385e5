// Stand-in for the Flutter embedding's MethodCall under its obfuscated name: field a is the method
// name, a(key) reads one argument from the argument map (null when absent or when there are no
// arguments).
package fb;

import java.util.Map;

public class o_2 extends methods.MethodCall {
    public final String a;

    public o_2(String method, Object arguments) {
        super(method, arguments);
        this.a = method;
    }

    @SuppressWarnings("unchecked")
    public final <T> T a(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map) arguments).get(key);
        }
        throw new ClassCastException("Arguments of " + a + " are not a map: " + arguments.getClass().getName());
    }
}
