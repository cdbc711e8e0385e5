// Stand-in for the Flutter embedding's KeyEventChannel.EventResponseHandler.
package input;

public interface HandledCallback {
    void onHandled(boolean handled);
}
