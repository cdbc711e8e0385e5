/*
 * Robolectric tests for several lifecycle and support helpers. They cover ClassInfoCache's
 * grouping and dispatch of observer methods, NewInstanceFactory, and LiveData's active-observer
 * counting through ObserverWrapper. They also cover several TaskRunnable kinds acting on a process
 * lifecycle owner, an audio source, a preference-backed queue and a font metadata loader. The
 * static calls list is shared by every Target method, so the test that reads it clears it before
 * dispatching.
 */
package androidx.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ClassesInfoCache.MethodReference;
import androidx.lifecycle.Lifecycle.Event;

import audio.AudioSource;

import camera.ChannelHolder;

import emoji.FontMetadataLoader;
import emoji.MetadataRepoLoaderCallback;

import fonts.FontInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import services.MetadataRepo;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    /**
     * Records which Target methods ran, in the order they ran.
     */
    static final List<String> calls = new ArrayList<>();
    /**
     * Target methods compare against this instance by identity and record "?" for any other owner.
     */
    static final LifecycleOwner OWNER = new ProcessLifecycleOwner();

    public static class Target {
        public void none() {
            calls.add("none");
        }

        public void owner(LifecycleOwner owner) {
            calls.add(owner == OWNER ? "owner" : "?");
        }

        /**
         * Records "both" only when both the owner and the ON_START event arrive; any wrong
         * argument shows up as "?".
         */
        public void both(LifecycleOwner owner, Event event) {
            calls.add(owner == OWNER && event == Event.ON_START ? "both" : "?");
        }

        /**
         * Throws so the test can check how ClassInfoCache wraps observer failures.
         */
        public void broken() {
            throw new IllegalStateException("broken");
        }
    }

    public static class Model extends ViewModel {
    }

    /**
     * Has only an int constructor, so NewInstanceFactory cannot create it.
     */
    public static class ArgModel extends ViewModel {
        public ArgModel(int value) {
        }
    }

    @Test
    public void classInfoCacheGroupsByEventAndInvokesLastToFirst() throws Exception {
        HashMap<MethodReference, Event> byMethod = new HashMap<>();
        // Here the first MethodReference argument matches the method's parameter count: 0 for
        // none, 1 for owner, 2 for both.
        byMethod.put(new MethodReference(0, Target.class.getMethod("none")), Event.ON_START);
        byMethod.put(new MethodReference(1, Target.class.getMethod("owner", LifecycleOwner.class)), Event.ON_START);
        byMethod.put(new MethodReference(2, Target.class.getMethod("both", LifecycleOwner.class, Event.class)), Event.ON_START);
        // broken is registered under ON_STOP, so it stays out of the ON_START list and runs only
        // in the second dispatch.
        byMethod.put(new MethodReference(0, Target.class.getMethod("broken")), Event.ON_STOP);
        ClassInfoCache cache = new ClassInfoCache(byMethod);
        List list = (List) cache.eventHandlers.get(Event.ON_START);
        assertEquals(3, list.size());
        calls.clear();
        ClassInfoCache.invokeCallbacks(list, OWNER, Event.ON_START, new Target());
        List<String> lastToFirst = new ArrayList<>();
        for (Object reference : list) {
            // Inserting each name at the front reverses the list's order, so calls must show the
            // handlers running from last to first.
            lastToFirst.add(0, ((MethodReference) reference).mMethod.getName());
        }
        assertEquals(lastToFirst, calls);
        try {
            ClassInfoCache.invokeCallbacks((List) cache.eventHandlers.get(Event.ON_STOP), OWNER, Event.ON_STOP, new Target());
            fail();
        } catch (RuntimeException e) {
            // The failure is wrapped in a RuntimeException with a fixed message, and the original
            // exception is kept as its cause.
            assertEquals("Failed to call observer method", e.getMessage());
            assertEquals("broken", e.getCause().getMessage());
        }
    }

    @Test
    public void newInstanceFactoryNeedsNoArgumentConstructor() {
        assertTrue(new NewInstanceFactory().create(Model.class) instanceof Model);
        try {
            new NewInstanceFactory().create(ArgModel.class);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Cannot create an instance of " + ArgModel.class, e.getMessage());
        }
    }

    @Test
    public void observerActiveFlagCountsOnceAndDispatchesOnActivation() {
        // The initial "value" is what each observer receives when it becomes active.
        LiveData liveData = new LiveData("value");
        List<Object> seen = new ArrayList<>();
        ObserverWrapper first = wrapper(liveData, seen);
        ObserverWrapper second = wrapper(liveData, seen);
        first.setActive(true);
        // A repeated setActive(true) changes nothing: the count stays at 1 and no second dispatch
        // happens.
        first.setActive(true);
        assertEquals(1, liveData.mActiveCount);
        assertEquals(List.of("value"), seen);
        // The second observer raises the count to 2 and receives "value" too. The two
        // deactivations of first then lower it only once, back to 1.
        second.setActive(true);
        first.setActive(false);
        first.setActive(false);
        assertEquals(1, liveData.mActiveCount);
        assertEquals(List.of("value", "value"), seen);
        // The guard flag must be cleared again after each activation change.
        assertFalse(liveData.mChangingActiveState);
    }

    private static ObserverWrapper wrapper(LiveData liveData, List<Object> seen) {
        return new ObserverWrapper(liveData, seen::add) {
            @Override
            public boolean shouldBeActive() {
                // Always true, so the active flag alone decides dispatch in this test.
                return true;
            }
        };
    }

    @Test
    public void taskRunnableCases() {
        // 0: pause only with nothing resumed; stop only after pause with nothing started.
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        // Resumed with one start still counted, the task only pauses, leaving STARTED.
        owner.mRegistry.handleLifecycleEvent(Event.ON_RESUME);
        owner.mStartedCounter = 1;
        new TaskRunnable(0, owner).run();
        assertEquals(Lifecycle.State.STARTED, owner.mRegistry.getCurrentState());
        // The registry is already STARTED from the first run. With nothing started and no stop
        // sent yet, this run moves it on to CREATED.
        owner.mStartedCounter = 0;
        owner.mStopSent = false;
        new TaskRunnable(0, owner).run();
        assertEquals(Lifecycle.State.CREATED, owner.mRegistry.getCurrentState());
        assertTrue(owner.mStopSent);
        // 17: a started source stops reading; a released one stays as it is.
        AudioSource source = new AudioSource();
        source.state = AudioSource.STARTED;
        source.reading = true;
        new TaskRunnable(17, source).run();
        assertEquals(AudioSource.CONFIGURED, source.state);
        assertFalse(source.reading);
        source.state = AudioSource.RELEASED;
        new TaskRunnable(17, source).run();
        assertEquals(AudioSource.RELEASED, source.state);
        // 20: every queued item is followed by the separator.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("q", Context.MODE_PRIVATE);
        ChannelHolder holder = new ChannelHolder();
        holder.preferences = prefs;
        holder.key = "k";
        holder.separator = ",";
        holder.queue.add("a");
        holder.queue.add("b");
        // Two items with separator "," are written as "a,b,", including the trailing separator.
        new TaskRunnable(20, holder).run();
        assertEquals("a,b,", prefs.getString("k", null));
    }

    @Test
    public void fontMetadataFailureReachesCallbackAndCleansUp() {
        List<Throwable> failures = new ArrayList<>();
        MetadataRepoLoaderCallback callback = new MetadataRepoLoaderCallback() {
            @Override
            public void onFailed(Throwable failure) {
                failures.add(failure);
            }

            @Override
            public void onLoaded(MetadataRepo repo) {
                fail();
            }
        };
        // The fetcher returns a FontInfo with status 1, which the failure message quotes in
        // parentheses.
        FontMetadataLoader loader = new FontMetadataLoader(RuntimeEnvironment.getApplication(), context -> new FontInfo(null, 1), callback);
        new TaskRunnable(28, loader).run();
        assertEquals("fetchFonts result is not OK. (1)", failures.get(0).getMessage());
        // The loader drops its callback after reporting the failure.
        assertSame(null, loader.callback);
    }
}
