// Stand-in for a kotlinx.coroutines channel that a bundled camera plugin sends its events into.
package channels;

public interface EventChannel {
    boolean offer(Object element);
}
