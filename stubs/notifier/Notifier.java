// Stand-in for Play services' listener notifier: what to tell a held listener.
package notifier;

public interface Notifier {
    void notifyListener(Object listener);
}
