/*
 * Sends each call to the applier registered under its method name, or replies not implemented.
 */
package app.data;

import messaging.ResultReplier;

import methods.MethodCall;

import java.util.Map;

public abstract class RoutingOperationApplier implements OperationApplier {
    public abstract Map getHandlers();

    @Override
    public final void applyAsync(MethodCall call, ResultReplier resultReplier) {
        // getHandlers is called again for every call, and the call's method string is the key.
        Object handler = getHandlers().get(call.method);
        if (handler != null) {
            ((OperationApplier) handler).applyAsync(call, resultReplier);
        } else {
            // An unknown method is answered right away rather than dropped.
            resultReplier.notImplemented();
        }
    }
}
