/*
 * Robolectric tests that build a HostActivity and check four helpers, each picked by a numeric
 * kind: the executor that defers tasks to a draw, the factory for lazily made objects, the
 * lifecycle event handler and the task that hands results on. Each test sets fields straight on
 * the objects, such as the reported flag or the registry maps, calls one method, then reads back
 * what that method changed. The main looper is idled in virtual time, so frame callbacks and the
 * draw deadline pass without real waiting.
 */
package app.lifecycle.hooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;

import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModel;

import callbacks.CallbackEntry;

import core.Unit;

import host.HostActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import media.FrameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import outcome.ResultWrapper;

import replies.ForegroundState;

import session.SessionDelegate;
import session.SessionState;

@RunWith(RobolectricTestRunner.class)
public class HooksTest {
    /**
     * Robolectric's setup takes the activity through create, start and resume, so its window and
     * decor view exist before any test registers a draw listener on them.
     */
    private static HostActivity activity(Intent intent) {
        return Robolectric.buildActivity(HostActivity.class, intent).setup().get();
    }

    @Test
    public void drawGatedExecutorRunsOnDrawUntilReportedOrDeadline() {
        HostActivity activity = activity(new Intent());
        DrawGatedExecutor executor = activity.drawExecutor;
        List<String> ran = new ArrayList<>();
        // Not yet listening: the task runs on the next animation frame.
        executor.execute(() -> ran.add("frame"));
        // Idling the main looper lets the frame callback posted by execute run, since no draw
        // listener is registered yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(List.of("frame"), ran);
        executor.registerDrawListener(activity.getWindow().getDecorView());
        executor.execute(() -> ran.add("draw"));
        // Once a draw listener is registered, execute only queues the task, so the count stays at
        // one until onDraw drains the queue.
        assertEquals(1, ran.size());
        executor.onDraw();
        assertEquals(List.of("frame", "draw"), ran);
        // The draw that ran a task leaves listening on, because fully drawn has not been reported
        // yet.
        assertTrue(executor.drawScheduled);
        // With no task, listening stops once the deadline passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // This draw finds an empty queue after the deadline has passed, so it stops listening and
        // clears drawScheduled.
        executor.onDraw();
        assertFalse(executor.drawScheduled);
        // Once fully drawn is reported, the draw that runs a task ends listening.
        ((DrawnReporter) activity.drawnReporter.getValue()).reported = true;
        // The previous draw ended listening, so it must be registered again before the last task
        // can wait for a draw.
        executor.registerDrawListener(activity.getWindow().getDecorView());
        executor.execute(() -> ran.add("last"));
        executor.onDraw();
        assertFalse(executor.drawScheduled);
        // Three tasks in all (frame, draw, last), and each ran exactly once.
        assertEquals(3, ran.size());
    }

    @Test
    public void lazyFactoryKinds() {
        // The int extra set here must come back as the default arguments of the kind 2 factory.
        HostActivity activity = activity(new Intent().putExtra("arg", 3));
        // Kind 0 yields the shared Unit instance, kind 1 a reporter bound to the activity's own
        // draw executor, kind 2 a SavedStateViewModelFactory over the activity's application and
        // intent extras.
        assertSame(Unit.INSTANCE, new LazyFactory(activity, 0).create());
        assertSame(activity.drawExecutor, ((DrawnReporter) new LazyFactory(activity, 1).create()).executor);
        SavedStateViewModelFactory factory = (SavedStateViewModelFactory) new LazyFactory(activity, 2).create();
        assertSame(activity.getApplication(), factory.application);
        assertEquals(3, factory.defaultArgs.getInt("arg"));
        // The back dispatcher is bound on ON_CREATE; its fallback is the activity's own back handling.
        BackPressDispatcher dispatcher = (BackPressDispatcher) new LazyFactory(activity, 3).create();
        // Before ON_CREATE reaches the lifecycle registry, the dispatcher holds no platform
        // dispatcher.
        assertNull(dispatcher.invokedDispatcher);
        activity.lifecycleRegistry.handleLifecycleEvent(Event.ON_CREATE);
        assertSame(activity.getOnBackInvokedDispatcher(), dispatcher.invokedDispatcher);
        // The fallback runs the activity's default back handling, which finishes it.
        dispatcher.fallback.run();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleStateHandlerKinds() {
        ForegroundState state = new ForegroundState();
        // Kind 2 wraps a ForegroundState: start and resume set its started flag and stop clears
        // it, and this kind accepts a null owner.
        LifecycleStateHandler foreground = new LifecycleStateHandler(2, state);
        foreground.onStateChanged(null, Event.ON_START);
        foreground.onStateChanged(null, Event.ON_RESUME);
        assertTrue(state.started);
        foreground.onStateChanged(null, Event.ON_STOP);
        assertFalse(state.started);
        // A real destroy forgets the context and clears the ViewModels.
        HostActivity activity = activity(new Intent());
        // The context is set by hand so the test can see the destroy handler clear it.
        activity.contextHelper.context = activity;
        List<String> cleared = new ArrayList<>();
        // A ViewModel put straight into the store's map records its onCleared call, so clearing
        // can be observed without a factory.
        activity.viewModelStore().map.put("m", new ViewModel() {
            @Override
            protected void onCleared() {
                cleared.add("m");
            }
        });
        new LifecycleStateHandler(1, activity).onStateChanged(activity, Event.ON_DESTROY);
        assertNull(activity.contextHelper.context);
        assertEquals(List.of("m"), cleared);
        // The store's map is emptied as well, so no later lookup can return the cleared model.
        assertTrue(activity.viewModelStore().map.isEmpty());
    }

    @Test
    public void resultDispatchTaskKinds() {
        ResultRegistry registry = new ResultRegistry();
        List<Object> got = new ArrayList<>();
        // Code 7 maps to key k, which has a callback entry and a launched mark, so the first
        // result for 7 goes straight into got.
        registry.requestKeys.put(7, "k");
        registry.callbackEntries.put("k", new CallbackEntry(got::add));
        registry.launchedKeys.add("k");
        new ResultDispatchTask(7, 0, registry, new ResultWrapper("r")).run();
        // Delivered once per launch; an unknown code is dropped.
        new ResultDispatchTask(7, 0, registry, new ResultWrapper("again")).run();
        new ResultDispatchTask(8, 0, registry, new ResultWrapper("unknown")).run();
        assertEquals(List.of("r"), got);
        // Without a callback the result waits, and the key's pending extras go.
        registry.requestKeys.put(9, "p");
        registry.pendingExtras.putString("p", "old");
        // Key p has no callback entry, so the value is parked in pendingResults under p and the
        // old pending extras for p are removed.
        new ResultDispatchTask(9, 0, registry, new ResultWrapper("later")).run();
        assertEquals("later", registry.pendingResults.get("p"));
        assertFalse(registry.pendingExtras.containsKey("p"));
        // A failed IntentSender launch comes back cancelled, with the exception in the data.
        registry.launchedKeys.add("k");
        new ResultDispatchTask(7, 1, registry, new IntentSender.SendIntentException("failed")).run();
        Instrumentation.ActivityResult result = (Instrumentation.ActivityResult) got.get(1);
        assertEquals(0, result.getResultCode());
        assertEquals("failed", ((Exception) result.getResultData()
                .getSerializableExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION")).getMessage());
        SessionState session = new SessionState();
        // The delegate records code and value as text, so kinds 2 and 3 land in the same list as
        // the earlier results.
        session.delegate = (SessionDelegate) (code, value) -> got.add(code + ":" + value);
        new ResultDispatchTask(4, 2, session, "s").run();
        // This form takes the callback first and a FrameInfo of width 2 and height 1, and the
        // callback receives the frame and code 5, giving 2x1@5.
        new ResultDispatchTask((frame, code) -> got.add(frame.getWidth() + "x" + frame.getHeight() + "@" + code),
                null, new FrameInfo(2, 1, new int[2]), 5).run();
        // Entries 0 and 1 are the earlier result and failure, so only the last two are compared.
        assertEquals(List.of("4:s", "2x1@5"), got.subList(2, 4));
    }
}
