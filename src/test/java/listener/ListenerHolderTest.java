/*
 * Checks that ListenerHolder.dispatch, called on another thread, hands the held listener to the
 * callback only on the given Looper's thread, once that looper runs.
 */
package listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerHolderTest {
    @Test
    public void notificationFromAnyThreadReachesTheListenerOnTheLoopersThread() throws Exception {
        Object listener = new Object();
        ListenerHolder holder = new ListenerHolder(Looper.getMainLooper(), listener, "key");
        List<Object> heard = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        // Calling dispatch from a new thread rather than the main one makes delivery cross
        // threads.
        Thread caller = new Thread(() -> holder.dispatch(l -> {
            heard.add(l);
            threads.add(Thread.currentThread());
        }));
        caller.start();
        caller.join();
        // The caller has finished, yet nothing is heard: dispatch only posted the work, and
        // Robolectric's main looper runs nothing until it is idled.
        assertTrue(heard.isEmpty());
        // Idling runs the posted callback on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertSame(listener, heard.get(0));
        // The callback ran on the looper's thread, not on the caller's.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
