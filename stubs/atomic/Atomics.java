// Stand-in for a bundled library's atomic factories (atomicfu's atomic(...)).
package atomic;

public class Atomics {
    public static AtomicFlag atomic(boolean initial) {
        return new AtomicFlag(initial);
    }

    public static GraphCounter atomic(int initial) {
        GraphCounter counter = new GraphCounter();
        counter.value = initial;
        return counter;
    }
}
