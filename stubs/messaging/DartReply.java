// Stand-in for the Dart side's end of a method call sent through the Flutter engine: it records the
// one answer the platform handler gives (value, error, or not implemented).
package messaging;

import methods.MethodResult;

public final class DartReply implements MethodResult {
    public volatile boolean replied;
    public volatile boolean notImplemented;
    public volatile Object value;
    public volatile String errorCode;
    public volatile String errorMessage;
    public volatile Object errorDetails;

    private void checkNotReplied() {
        if (replied) {
            throw new IllegalStateException("Reply already submitted");
        }
    }

    @Override
    public synchronized void success(Object result) {
        checkNotReplied();
        value = result;
        replied = true;
    }

    @Override
    public synchronized void error(String code, String message, Object details) {
        checkNotReplied();
        errorCode = code;
        errorMessage = message;
        errorDetails = details;
        replied = true;
    }

    @Override
    public synchronized void notImplemented() {
        checkNotReplied();
        notImplemented = true;
        replied = true;
    }

    @Override
    public String toString() {
        if (!replied) {
            return "pending";
        }
        if (notImplemented) {
            return "notImplemented";
        }
        if (errorCode != null) {
            return "error " + errorCode + ": " + errorMessage + (errorDetails == null ? "" : " (" + errorDetails + ")");
        }
        return "success " + value;
    }
}
