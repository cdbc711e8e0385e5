// Stand-in for the Flutter embedding's MethodChannel.Result: a handler answers a call exactly once
// with a value, an error or "not implemented". The other result names extend this one.
package methods;

public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
