// Stand-in for a bundled library's dispatcher: runs the queued actions in order.
package hooks;

import java.util.ArrayDeque;

public class Dispatcher {
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    public static void dispatch(Dispatcher dispatcher) {
        Runnable next;
        while ((next = dispatcher.queue.poll()) != null) {
            next.run();
        }
    }
}
