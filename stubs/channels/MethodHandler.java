// Stand-in for the Flutter embedding's MethodChannel.MethodCallHandler under the name the bundled
// connectivity part uses; joined to channel.MethodCallHandler, whose call it hands on to this form.
package channels;

public interface MethodHandler extends channel.MethodCallHandler {
    void onMethodCall(MethodCallInfo call, MethodResult result);

    @Override
    default void onMethodCall(methods.MethodCall call, methods.MethodResult result) {
        onMethodCall((MethodCallInfo) call, (MethodResult) result);
    }
}
