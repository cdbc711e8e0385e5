// Stand-in for the Flutter embedding's MethodChannel.MethodCallHandler under its obfuscated name.
package fb;

public interface p_2 {
    void onMethodCall(o_2 call, q result);
}
