// Stand-in for kotlinx.coroutines' Mutex helpers, renamed in this build.
package sync;

public class Locks {
    /** unlock with no owner. */
    public static void unlock(Deferred mutex) {
        mutex.unlock();
    }
}
