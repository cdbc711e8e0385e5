// Stand-in for Play services' listener key, here holding the listener together with its key.
package notifier;

public class ListenerKey {
    public final Object listener;
    public final String key;

    public ListenerKey(Object listener, String key) {
        this.listener = listener;
        this.key = key;
    }
}
