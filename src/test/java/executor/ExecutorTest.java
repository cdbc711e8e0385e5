/*
 * Robolectric tests of the executor helpers, the lock and scope guards, a lazily built dispatcher
 * holder, and DispatchTask. A DispatchTask takes a value first and a kind second, and the kind
 * selects how run applies the value to the target object: 1 updates a video recorder's source
 * state, 2 sets a stream's buffer size, 3 sends system UI visibility, 4 feeds encoder input, and 5
 * and 9 deliver ints to callbacks. Each test builds its own fixtures and checks the target's
 * fields directly after calling run.
 */
package executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import async.Disposable;
import async.Scope;

import audio.BufferedAudioStream;

import binding.Binding;

import callbacks.IntCallback;

import camera.ChannelHolder;

import consumers.IntReceiver;

import container.DependencyContainer;

import core.Unit;

import encoding.EncoderInput;
import encoding.VoidResultHolder;

import handlers.CallbackHandler;

import io.flutter.plugin.platform.PlatformPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import messaging.MessageChannel;
import messaging.Messenger;

import methods.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import recording.AttachedObject;
import recording.RecordingSession;
import recording.VideoRecorder;

import routing.RouteHandler;

import sync.Deferred;

@RunWith(RobolectricTestRunner.class)
public class ExecutorTest {
    /**
     * Shorthand for the encoder state in which input is accepted.
     */
    private static final VoidResultHolder.State STARTED = VoidResultHolder.State.STARTED;

    @Test
    public void scheduledPoolRunsAtItsPriorityAndNeedsThreads() throws Exception {
        ScheduledExecutorService pool = ExecutorUtils.newScheduledPool(
                new PoolThreadFactory(ExecutorUtils.defaultFactory, 10), 1);
        // The priority is read on the pool thread itself, proving that PoolThreadFactory applied
        // 10 to that thread.
        assertEquals(10, (int) pool.submit(() -> Process.getThreadPriority(Process.myTid())).get());
        pool.shutdown();
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ExecutorUtils.newScheduledPool(new PoolThreadFactory(ExecutorUtils.defaultFactory, 0), 0));
        assertEquals("Threads (0) must be > 0", e.getMessage());
    }

    @Test
    public void namedFactoriesCountSeparately() {
        NamedThreadFactory first = ExecutorUtils.namedFactory(ExecutorUtils.defaultFactory, "a-");
        first.newThread(() -> { });
        // The first factory has already made one thread, so its second thread is numbered 02,
        // while a new factory starts again at 01.
        assertEquals("a-02", first.newThread(() -> { }).getName());
        assertEquals("b-01", ExecutorUtils.namedFactory(ExecutorUtils.defaultFactory, "b-").newThread(() -> { }).getName());
    }

    @Test
    public void mainThreadExecutorPostsAndRejectsOnlyForAPlainHandler() {
        List<String> ran = new ArrayList<>();
        new MainThreadExecutor().execute(() -> ran.add("main"));
        new MainThreadExecutor(new CallbackHandler(Looper.getMainLooper())).execute(() -> ran.add("callback"));
        // Both executors only post to the main looper, so nothing runs until it is idled, and the
        // tasks then run in posting order.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("main", "callback"), ran);

        HandlerThread thread = new HandlerThread("quit");
        thread.start();
        Looper looper = thread.getLooper();
        thread.quit();
        new MainThreadExecutor(new CallbackHandler(looper)).execute(() -> { });
        // After the looper quits, the executor built on CallbackHandler accepts the task without
        // throwing, while the one built on a plain Handler throws RejectedExecutionException.
        assertThrows(RejectedExecutionException.class, () -> new MainThreadExecutor(new Handler(looper)).execute(() -> { }));
    }

    @Test
    public void lockGuardUnlocksAtMostOnce() {
        Deferred mutex = new Deferred();
        List<Object> resumed = new ArrayList<>();
        mutex.lock(resumed::add);
        // The second lock waits, so the guard's unlock hands the mutex to that waiter, which is
        // resumed with Unit.
        mutex.lock(resumed::add);
        LockGuard guard = new LockGuard(mutex);
        assertFalse(guard.canProceed());
        assertTrue(guard.proceed());
        assertEquals(List.of(Unit.INSTANCE), resumed);
        assertTrue(guard.canProceed());
        // A second unlock would free the lock the waiter now holds.
        assertFalse(guard.proceed());
    }

    @Test
    public void lastScopeReleaseStartsTheReleaseBlockOnce() {
        AtomicInteger releases = new AtomicInteger();
        Scope scope = new Scope(new Disposable(Runnable::run));
        // Count 2: the first guard's repeated proceed returns false and leaves the count at 1 with
        // no job; the second guard brings the count to 0 and runs the release block once.
        RefCountedScope shared = new RefCountedScope(scope, 2, releases::incrementAndGet);
        LockGuard first = new LockGuard(shared);
        LockGuard second = new LockGuard(shared);
        assertTrue(first.proceed());
        assertFalse(first.proceed());
        assertNull(shared.job);
        assertTrue(second.proceed());
        assertEquals(1, releases.get());
        assertEquals(0, shared.refCount);

        RefCountedScope closed = new RefCountedScope(scope, 1, releases::incrementAndGet);
        closed.closed = true;
        // A scope already closed lets proceed succeed but starts no job and runs no release.
        assertTrue(new LockGuard(closed).proceed());
        assertNull(closed.job);
        assertEquals(1, releases.get());
    }

    @Test
    public void resumedAwaitAnswersTheValueItWasResumedWith() {
        ResumeContinuation state = new ResumeContinuation(new ChannelHolder(), null);
        // Label 1 marks the continuation as resumed, so invokeSuspend returns the value it was
        // passed.
        state.label = 1;
        assertEquals("frame", state.invokeSuspend("frame"));
    }

    @Test
    public void dispatcherHolderMakesItsHandlerOnceAndBlocksOnIo() {
        AtomicInteger made = new AtomicInteger();
        ExecutorService io = Executors.newSingleThreadExecutor();
        DispatcherHolder holder = new DispatcherHolder(null, null, io, new Disposable(io), null, null, io, null,
                () -> {
                    made.incrementAndGet();
                    return new Handler(Looper.getMainLooper());
                }, () -> io);
        assertEquals(0, made.get());
        // The handler supplier runs on the first getMainHandler call only, and later calls return
        // the same handler.
        assertSame(holder.getMainHandler(), holder.getMainHandler());
        assertEquals(1, made.get());

        Thread caller = Thread.currentThread();
        Object runner = holder.runBlockingOrNull(1000, continuation -> Thread.currentThread());
        assertNotSame(caller, runner);
        // With the caller interrupted, the wait gives up and returns null; Thread.interrupted then
        // clears the flag so it does not leak into later code on this thread.
        caller.interrupt();
        assertNull(holder.runBlockingOrNull(1000, continuation -> "late"));
        Thread.interrupted();
        io.shutdown();
    }

    @Test
    public void videoSourceStateChanges() {
        VideoRecorder recorder = new VideoRecorder();
        FutureTask pending = new FutureTask(() -> null);
        AttachedObject timeout = new AttachedObject(pending);
        recorder.sourceTimeout = timeout;
        // A non-null encoder lets the test see the reset by checking that the field becomes null.
        recorder.videoEncoder = new VoidResultHolder("enc", STARTED);
        // Inactive without a surface: the timeout is cancelled and the recorder reset now.
        new DispatchTask(3, 1, recorder).run();
        assertEquals(3, recorder.sourceState);
        assertTrue(timeout.cancelled && pending.isCancelled());
        assertNull(recorder.sourceTimeout);
        assertNull(recorder.videoEncoder);
        // Inactive with a surface: the reset waits and a non-persistent recording gets error 4.
        recorder.sourceState = 1;
        recorder.activeSurface = new Object();
        RecordingSession recording = new RecordingSession(false);
        recorder.inProgressRecording = recording;
        new DispatchTask(3, 1, recorder).run();
        assertTrue(recorder.needsResetBeforeStart);
        assertEquals(4, recording.error);
        // Non-streaming: source stop is sent only by the call that cancels the timeout.
        VoidResultHolder encoder = new VoidResultHolder("enc", STARTED);
        recorder.videoEncoder = encoder;
        recorder.nonStreamingTimeout = new FutureTask(() -> null);
        // Kind 1 with value 2 is the non-streaming case, in which only the call that cancels
        // nonStreamingTimeout stops the encoder's source.
        new DispatchTask(2, 1, recorder).run();
        assertTrue(encoder.sourceStopped);
        encoder.sourceStopped = false;
        recorder.sourceState = 1;
        new DispatchTask(2, 1, recorder).run();
        assertFalse(encoder.sourceStopped);
    }

    @Test
    public void bufferSizeRoundsDownToWholeFrames() {
        BufferedAudioStream stream = new BufferedAudioStream(4, 0);
        new DispatchTask(1026, 2, stream).run();
        // With a frame size of 4, 1026 / 4 = 256 whole frames, which is 1024 bytes.
        assertEquals(1024, stream.bufferSize);
        // A frame size of 0 makes the integer division throw.
        assertThrows(ArithmeticException.class, () -> new DispatchTask(8, 2, new BufferedAudioStream(0, 0)).run());
    }

    @Test
    public void systemUiVisibilitySendsWhetherBit4IsClear() {
        Messenger messenger = new Messenger();
        PlatformPlugin plugin = new PlatformPlugin(new RouteHandler(new MessageChannel(messenger, "flutter/platform")));
        // Value 0 has mask 4 clear and sends true; value 4 has it set and sends false, both
        // through SystemChrome.systemUIChange.
        new DispatchTask(0, 3, plugin).run();
        new DispatchTask(4, 3, plugin).run();
        List<MethodCall> calls = messenger.receivedFromPlatform("flutter/platform");
        assertEquals("SystemChrome.systemUIChange", calls.get(0).method);
        assertEquals(List.of(true), calls.get(0).arguments);
        assertEquals(List.of(false), calls.get(1).arguments);
    }

    @Test
    public void encoderInputQueuesByStateAndDropsAfterReset() {
        VoidResultHolder encoder = new VoidResultHolder("enc", STARTED);
        EncoderInput input = new EncoderInput(encoder);
        new DispatchTask(7, 4, input).run();
        encoder.state = VoidResultHolder.State.RELEASED;
        new DispatchTask(8, 4, input).run();
        input.reset = true;
        encoder.state = STARTED;
        new DispatchTask(9, 4, input).run();
        // Value 7 is encoded while STARTED, 8 is dropped while RELEASED, and 9 is dropped after a
        // reset even though the encoder is STARTED again.
        assertEquals(List.of(7), encoder.encoded);
        input.reset = false;
        encoder.state = null;
        // An encoder with no state at all is an error rather than a drop.
        assertThrows(IllegalStateException.class, () -> new DispatchTask(1, 4, input).run());
    }

    @Test
    public void intValuesReachTheirCallbacks() {
        List<Integer> got = new ArrayList<>();
        DependencyContainer container = new DependencyContainer();
        container.callback = (IntCallback) got::add;
        new DispatchTask(5, 5, new Binding(container)).run();
        container.callback = null;
        new DispatchTask(4, 5, new Binding(container)).run();
        new DispatchTask(6, 9, (IntReceiver) got::add).run();
        // The null callback silently drops 4, and kind 9 passes 6 straight to the IntReceiver.
        assertEquals(List.of(5, 6), got);
    }
}
