// Stand-in for AndroidX activity's registry entry (callback and contract): here the callback.
package callbacks;

public class CallbackEntry {
    public final ResultCallback callback;

    public CallbackEntry(ResultCallback callback) {
        this.callback = callback;
    }
}
