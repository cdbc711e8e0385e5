// Stand-in for the Flutter embedding's MethodChannel.MethodCallHandler under the name the bundled
// connectivity part uses; joined to fb.p_2, whose call it hands on to this form.
package channels;

public interface MethodHandler extends fb.p_2 {
    void onMethodCall(MethodCallInfo call, MethodResult result);

    @Override
    default void onMethodCall(fb.o_2 call, fb.q result) {
        onMethodCall((MethodCallInfo) call, (MethodResult) result);
    }
}
