// Stand-in for the Flutter embedding's MethodChannel.MethodCallHandler.
package channel;

import methods.MethodCall;
import methods.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
