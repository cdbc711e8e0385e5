/*
 * Single Runnable that multiplexes many unrelated deferred actions. taskType selects a case, and
 * target and argument are cast to the types that case expects, so a mismatched pairing fails with
 * ClassCastException only when run. The cases cover back-dispatcher binding, scope cancellation,
 * result and event delivery, recording and audio-source bookkeeping, camera presence teardown,
 * connectivity status, service actions and future completion. Any taskType outside 0 to 28 falls
 * into the default, which removes a pending resolver from a registry.
 */
package app.lifecycle.hooks;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import androidx.lifecycle.TaskRunnable;

import app.background.NetworkChangeCallback;
import app.background.ServiceActionRunnable;

import async.Cancellable;
import async.CancellableTask;
import async.PendingOperation;
import async.Scope;
import async.Scopes;

import audio.AudioInput;
import audio.AudioSourceException;
import audio.AudioStream;
import audio.AudioStreamTask;

import camerax.Logger;

import capture.CaptureStage;
import capture.FrameConsumer;
import capture.FrameData;
import capture.GuardedExecutor;
import capture.States;
import capture.VoidResultHolder;

import channel.MethodResult;
import channel.StatusSink;

import com.alrovo.alfago.AlfaGoForegroundService;
import com.valsaza.webrtc.audio.AudioSwitchManager;
import com.valsaza.webrtc.utils.AnyThreadResult;
import com.valsaza.webrtc.utils.AnyThreadSink;

import config.OptionSet;

import connectivity.ConnectivityPlugin;

import core.LazyValue;

import diagnostics.Diagnostics;

import futures.Resolver;

import handles.Handle;

import host.HostActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import listeners.SourceCallbacks;

import media.ConnectionHolder;

import payloads.Payload;

import pending.FutureValue;

import pipe.AudioCallback;
import pipe.ChangeNotifier;
import pipe.PendingRegistry;
import pipe.PresenceSource;

import pipeline.AttachedSet;
import pipeline.AttachmentTracker;
import pipeline.MutableAttachedSet;
import pipeline.SourceToken;

import recording.Attachment;
import recording.AudioSettings;
import recording.Disposable;
import recording.ErrorSink;
import recording.ListenerHolder;
import recording.Participant;
import recording.RecordingEvent;
import recording.RouteHandler;

import replies.ResultReplier;

import resources.Releasable;

import results.ResultDelivery;
import results.ResultTarget;

import runtime.ValueRef;

import scheduling.ScheduledEvent;

import session.SessionState;

import state.CameraIdCollector;
import state.CameraStateTracker;

import tasks.CompletionSource;

import worker.IntentHandler;
import worker.ValueSupplier;

public final class DeferredTask implements Runnable {

    /**
     * Chooses the branch in run; values 0 to 28 each have their own case, and every other value
     * takes the default branch.
     */
    public final int taskType;
    /**
     * Receiver of the chosen case's action, cast in run to whatever type that case expects.
     */
    public final Object target;
    /**
     * Second operand of the chosen case, such as a callback, value, context or completer; its
     * expected type also depends on taskType.
     */
    public final Object argument;

    public DeferredTask(int taskType, Object target, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            // Registers a BackDispatcherBinder so the dispatcher receives the platform back
            // dispatcher at ON_CREATE. LazyFactory posts this case to the main looper when it
            // builds the dispatcher off the main thread, because lifecycle observers must be added
            // on the main thread.
            case 0:
                HostActivity activity = (HostActivity) this.target;
                BackPressDispatcher callback = (BackPressDispatcher) this.argument;
                activity.lifecycleRegistry.addObserver(new BackDispatcherBinder(callback, activity));
                return;
            // Cancels both referenced scopes, first then second; each held value must be a Scope
            // or the cast fails.
            case 1:
                ValueRef first = (ValueRef) this.target;
                ValueRef second = (ValueRef) this.argument;
                Scopes.cancel((Scope) first.value);
                Scopes.cancel((Scope) second.value);
                return;
            case 2:
                AudioSwitchManager.selectAudioOutput((AudioSwitchManager) this.target, (Class) this.argument);
                return;
            case 3:
                AnyThreadResult.deliverSuccess((AnyThreadResult) this.target, this.argument);
                return;
            case 4:
                AnyThreadSink.deliverEvent((AnyThreadSink) this.target, this.argument);
                return;
            case 5:
                OptionSet options = (OptionSet) this.target;
                SessionState session = (SessionState) this.argument;
                Set hashSet = new HashSet<>();
                if (options != null) {
                    hashSet.addAll(options.items);
                }
                ((RouteHandler) session.handler).getClass();
                return;
            // Runs the argument on the given executor, so the caller picks the thread without
            // writing the dispatch itself.
            case 6:
                ((Executor) this.target).execute((Runnable) this.argument);
                return;
            case 7:
                // The holder's listener field is read when the task runs, not when it was queued,
                // so the current listener gets the event.
                ListenerHolder listenerHolder = (ListenerHolder) this.target;
                RecordingEvent event = (RecordingEvent) this.argument;
                listenerHolder.listener.accept(event);
                return;
            case 8:
                Disposable disposable = (Disposable) this.target;
                // Refreshes only if the queued token is still the disposable's active source,
                // compared by identity. A task queued for a source that has since been replaced
                // does nothing.
                if ((SourceToken) this.argument == disposable.activeSource) {
                    disposable.refresh();
                }
                return;
            case 9:
                Participant participant = (Participant) this.target;
                // Removes the participant from both the registry's entry list and the attached
                // set, so neither keeps tracking it; the entry list must be an ArrayList for the
                // cast to succeed.
                AttachedSet attachedSet = (MutableAttachedSet) this.argument;
                ((ArrayList) attachedSet.registry.entries).remove(participant);
                attachedSet.attached.remove(participant);
                return;
            case 10:
                ((MethodResult) this.target).success(this.argument);
                return;
            case 11:
                // Shows an order alert through the foreground service's companion. The title is
                // fixed and the argument becomes the body. The sound role and the sound URI are
                // both resolved for the restaurant category, and the app-foreground flag is passed
                // negated. The trailing numeric argument is passed through as given.
                AlfaGoForegroundService.Companion.showOrderAlert(AlfaGoForegroundService.companion, (com.alrovo.alfago.AlfaGoForegroundService) this.target, "Pesanan ExampleFood baru", (String) this.argument, null, AlfaGoForegroundService.Companion.soundRoleFor((com.alrovo.alfago.AlfaGoForegroundService) this.target, "restaurant", "restaurant"), AlfaGoForegroundService.Companion.resolveSoundUriFor((com.alrovo.alfago.AlfaGoForegroundService) this.target, "restaurant", "restaurant"), true, !AlfaGoForegroundService.appForeground, "food", null, null, false, 3592);
                return;
            case 12:
                // Launches the app from the background, then after 1500 ms runs a
                // ServiceActionRunnable of kind 1 with the same companion and context on the
                // overlay handler.
                AlfaGoForegroundService.Companion companion = (AlfaGoForegroundService.Companion) this.target;
                Context appContext = (Context) this.argument;
                companion.launchAppFromBackground(appContext);
                AlfaGoForegroundService.overlayHandler.postDelayed(new ServiceActionRunnable(companion, appContext, 1), 1500L);
                return;
            case 13:
                ConnectivityPlugin container = (ConnectivityPlugin) this.target;
                NetworkChangeCallback networkChangeCallback = (NetworkChangeCallback) this.argument;
                // Reports only while this callback is still the plugin's registered one, compared
                // by identity, so a callback from an earlier registration is ignored. Nothing is
                // sent when no event sink is attached.
                if (((NetworkChangeCallback) container.networkCallback) == networkChangeCallback) {
                    StatusSink statusSink = (StatusSink) container.eventSink;
                    if (statusSink != null) {
                        boolean connected = false;
                        Network activeNetwork = ((ConnectivityManager) container.connectivityManager).getActiveNetwork();
                        ConnectivityManager connectivityManager = (ConnectivityManager) container.connectivityManager;
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        // Connected means the active network reports both INTERNET and VALIDATED
                        // capabilities. A null capabilities result counts as disconnected, so the
                        // sink always receives a Boolean.
                        if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                            connected = true;
                        }
                        statusSink.success(Boolean.valueOf(connected));
                        return;
                    }
                    return;
                }
                return;
            case 14:
                Attachment attachment = (Attachment) this.target;
                ((AttachmentTracker) this.argument).detach(attachment);
                return;
            case 15:
                // Tears down the camera presence source, then the handler thread, then resolves
                // the completer with null. The presence teardown runs at most once because
                // getAndSet flips the released flag to true atomically, and only the first caller
                // sees false.
                VoidResultHolder voidResultHolder = (VoidResultHolder) this.target;
                Resolver completer = (Resolver) this.argument;
                PresenceSource presenceSource = voidResultHolder.presenceSource;
                if (!((AtomicBoolean) presenceSource.released).getAndSet(true)) {
                    CameraStateTracker stateTracker = (CameraStateTracker) presenceSource.stateTracker;
                    stateTracker.getClass();
                    stateTracker.active = false;
                    // Resets current, count and entries together under the tracker's lock, so lock
                    // holders never see a partly cleared tracker.
                    synchronized (stateTracker.lock) {
                        stateTracker.current = null;
                        stateTracker.count = 0;
                        stateTracker.entries.clear();
                    }
                    CameraIdCollector idCollector = (CameraIdCollector) presenceSource.idCollector;
                    idCollector.getClass();
                    Log.i("PipePresenceSrc", "Stopping camera ID flow collection.");
                    // compareAndSet lets only the caller that switches collecting from true to
                    // false cancel the job and clear it. A second stop, or a stop without a
                    // running collection, skips this.
                    if (((AtomicBoolean) idCollector.collecting).compareAndSet(true, false)) {
                        Cancellable job = (CancellableTask) idCollector.job;
                        if (job != null) {
                            job.cancel(null);
                        }
                        idCollector.job = null;
                    }
                    // The connection is closed only if the lazy value was already created;
                    // checking isInitialized avoids building a connection just to close it.
                    if (((LazyValue) presenceSource.connection).isInitialized()) {
                        ConnectionHolder holder = (ConnectionHolder) ((LazyValue) presenceSource.connection).getValue();
                        synchronized (holder.lock) {
                            // Closing twice throws IllegalStateException. The holder lock and the
                            // closed flag together keep the owner's handle from being closed more
                            // than once.
                            if (holder.closed) {
                                throw new IllegalStateException("Check failed.");
                            }
                            ((Handle) holder.owner.handleRef.get()).close();
                            holder.closed = true;
                        }
                    }
                }
                // With a handler thread, a GuardedExecutor's delegate is shut down under its lock,
                // skipped if already shut down, before the thread quits. With no thread, this step
                // is skipped entirely.
                if (voidResultHolder.handlerThread != null) {
                    Executor executor = voidResultHolder.executor;
                    if (executor instanceof GuardedExecutor) {
                        GuardedExecutor guardedExecutor = (GuardedExecutor) executor;
                        synchronized (guardedExecutor.lock) {
                            if (!guardedExecutor.delegate.isShutdown()) {
                                guardedExecutor.delegate.shutdown();
                            }
                        }
                    }
                    voidResultHolder.handlerThread.quit();
                }
                // Resolved even when the presence source was already released, so a repeated
                // teardown request still completes its own completer.
                completer.resolve(null);
                return;
            case 16:
                // Releases the target first, then the optional second object; only the second may
                // be null.
                Releasable dartObject = (Releasable) this.target;
                Releasable other = (Releasable) this.argument;
                dartObject.release();
                if (other != null) {
                    other.release();
                }
                return;
            case 17:
                CaptureStage stage = (CaptureStage) this.target;
                ((AttachmentTracker) this.argument).detach(stage);
                return;
            case 18:
                ((FrameConsumer) this.target).accept((FrameData) this.argument);
                return;
            case 19:
                AudioInput audioInput = (AudioInput) this.target;
                AudioCallback audioCallback = (AudioCallback) this.argument;
                // State indexes 0 and 1 accept a callback change. Index 2 is reported as a
                // released source, and any other index is ignored. The callback is replaced only
                // when it differs by identity, so passing the same callback again does nothing.
                int stateIndex = States.indexOf(audioInput.state);
                if (stateIndex != 0 && stateIndex != 1) {
                    if (stateIndex == 2) {
                        Diagnostics.report("AudioSource is released");
                        return;
                    }
                    return;
                } else {
                    if (audioInput.callback != audioCallback) {
                        audioInput.setCallback(audioCallback);
                        return;
                    }
                    return;
                }
            case 20:
                AudioInput releasingInput = (AudioInput) this.target;
                Resolver completer2 = (Resolver) this.argument;
                releasingInput.getClass();
                // For state index 0 or 1, this releases the input in order: it clears the
                // callback, raises the stop flag, queues the stream release once, calls onReleased
                // and sets state 3. In other states it only resolves the completer. Any Throwable
                // along the way fails the completer instead of resolving it.
                try {
                    int releaseState = States.indexOf(releasingInput.state);
                    if (releaseState == 0 || releaseState == 1) {
                        releasingInput.setCallback(null);
                        releasingInput.control.stopRequested.getAndSet(true);
                        AudioStream stream = releasingInput.stream;
                        // Swapping the stream's released flag atomically means the AudioStreamTask
                        // of kind 3 is queued on the stream's executor at most once.
                        if (!stream.released.getAndSet(true)) {
                            stream.executor.execute(new AudioStreamTask(stream, 3));
                        }
                        releasingInput.onReleased();
                        releasingInput.setState(3);
                    }
                    completer2.resolve(null);
                    return;
                } catch (Throwable th) {
                    completer2.fail(th);
                    return;
                }
            case 21:
                AudioInput gainSource = (AudioInput) this.target;
                SourceCallbacks sourceCallbacks = (SourceCallbacks) this.argument;
                // Copies the source's current gain into the recorder's audio settings, read at run
                // time.
                double gain = gainSource.gain;
                ((AudioSettings) sourceCallbacks.settings).gain = gain;
                return;
            case 22:
                SourceCallbacks recorder = (SourceCallbacks) this.target;
                Throwable error = (Throwable) this.argument;
                recorder.getClass();
                // Every error after the source starts is logged, but only an AudioSourceException
                // is forwarded to the error sink; other errors stop at the log.
                Logger.e("Recorder", "Error occurred after audio source started.", error);
                if (error instanceof AudioSourceException) {
                    ((ErrorSink) recorder.errorSink).accept(error);
                    return;
                }
                return;
            case 23:
                ((PendingOperation) this.target).handle((ScheduledEvent) this.argument);
                return;
            case 24:
                ((IntentHandler) this.target).handle((Intent) this.argument);
                return;
            case 25:
                ValueSupplier supplier = (ValueSupplier) this.target;
                CompletionSource source = (CompletionSource) this.argument;
                // Runs the supplier on the executing thread and completes the source with its
                // value, or fails it with any Exception thrown; Errors are not caught here.
                try {
                    source.complete(supplier.compute());
                } catch (Exception e) {
                    source.fail(e);
                }
                return;
            case 26:
                ResultReplier replier = (ResultReplier) this.target;
                // The reply goes to the replier's delegate, not to the replier itself.
                Object reply = this.argument;
                ((ResultReplier) replier.delegate).success(reply);
                return;
            case 27:
                FutureValue future = (FutureValue) this.target;
                ResultTarget resultTarget = (ResultTarget) this.argument;
                Exception failure;
                // future.get() blocks the running thread until the payload is ready. A payload is
                // delivered to the result target, and an interruption or execution failure is
                // delivered to it as an error instead.
                try {
                    ResultDelivery.deliver((Payload) future.get(), resultTarget);
                    return;
                } catch (InterruptedException e2) {
                    failure = e2;
                } catch (ExecutionException e2) {
                    failure = e2;
                }
                ResultDelivery.deliverError(failure, resultTarget);
                return;
            case 28:
                Executor notifyExecutor = (Executor) this.target;
                ChangeNotifier notifier = (ChangeNotifier) this.argument;
                // A null notifier fails here on the calling thread rather than later inside the
                // executor; the notifier is then wrapped in a TaskRunnable of kind 24.
                Objects.requireNonNull(notifier);
                notifyExecutor.execute(new TaskRunnable(24, notifier));
                return;
            default:
                // Reached by every taskType outside 0 to 28; removes this completer from the
                // registry's pending collection so it is no longer tracked.
                PendingRegistry registry = (PendingRegistry) this.target;
                Resolver pendingCompleter = (Resolver) this.argument;
                registry.pending.remove(pendingCompleter);
                return;
        }
    }
}
