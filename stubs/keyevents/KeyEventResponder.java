// Stand-in for the Flutter embedding's KeyEventChannel response: the callback told whether the
// Dart side handled the key event.
package keyevents;

public class KeyEventResponder {
    public final Object callback;

    public KeyEventResponder(input.HandledCallback callback) {
        this.callback = callback;
    }
}
