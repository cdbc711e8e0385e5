// Stand-in for the reply object the Flutter embedding hands every method handler: each answer is
// handed on to delegate, the reply it wraps (the Dart side's end). It is every result type the
// handlers in the tree cast to.
package replies;

import methods.MethodResult;

public class ResultReplier implements MethodResult, plugin.ResultReplier, plugins.ResultReplier,
        messaging.ResultReplier, channels.MethodResult, platform.MethodResult, channel.MethodResult {
    public final Object delegate;

    public ResultReplier(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public void success(Object result) {
        ((MethodResult) delegate).success(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        ((MethodResult) delegate).error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void notImplemented() {
        ((MethodResult) delegate).notImplemented();
    }
}
