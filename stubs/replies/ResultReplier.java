// Stand-in for a plugin's reply wrapper around the Flutter embedding's MethodChannel.Result: each
// answer is handed on to delegate, the reply it wraps. eb.m_2 extends this.
package replies;

import methods.MethodResult;

public class ResultReplier implements MethodResult {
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
