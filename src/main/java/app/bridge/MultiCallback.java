/*
 * Routes callbacks from many unrelated sources (futures, tasks, platform channels, camera frames,
 * IME content commits) through a single class. The `kind` chosen at construction selects a branch
 * inside the methods that switch on it, and each branch casts `target` to the type it expects. Any
 * kind value not named in a switch falls to that switch's default branch. Methods without a switch
 * ignore `kind` and always cast `target` to one fixed type. Callers must therefore pair each kind
 * with a target of the matching runtime type, or the cast throws `ClassCastException` on the first
 * call.
 */
package app.bridge;

import android.content.ClipData;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import camera.PlatformContentBuilder;

import com.alrovo.alfago.AlfaGoForegroundService;

import app.background.AppUpdateFocusCallback;
import app.background.LocationStartTask;
import app.callbacks.DispatchCallback;
import app.callbacks.RemoveRefCallback;
import app.callbacks.ContactQuery;
import app.lifecycle.hooks.DeferredTask;

import concurrent.CallbackToFutureAdapter;

import pigeon.PigeonUtils;

import video.StreamUpdateObserver;
import video.Disposable;

import coroutines.CompletableSink;

import camerax.CameraXExecutors;
import camerax.RequestHolder;
import camerax.FrameCounter;
import camerax.RotationProvider;

import intents.IntentTask;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import core.StreamUpdateSource;
import core.FrameAvailableListener;
import core.FrameSource;
import core.TagBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared callback whose behaviour is selected by {@code kind}; {@code target} holds the object it acts on.
 */
public final class MultiCallback implements futures.FutureResolver, futureutils.AsyncTransform, functions.Transform, RequestHolder, channels.MessageHandler, tasks.SuccessListener, tasks.FailureListener, channels.MethodHandler, FrameAvailableListener, tasks.CompleteListener, channels.Reply {
    /**
     * Branch selector, read only by `dispatchResult`, `runTask`, `onFailure`, `dispatchMessage`
     * and `onComplete`; it never changes after construction.
     */
    public final int kind;
    /**
     * Object the selected branch acts on; its runtime type must match what the branch for `kind`
     * casts it to.
     */
    public final Object target;

    /**
     * The disposable argument is not stored; this constructor fixes `kind` to 6, which selects the
     * stream-update branch of `runTask`.
     */
    public MultiCallback(Disposable disposable, StreamUpdateSource target) {
        this.kind = 6;
        this.target = target;
    }

    @Override
    public final void dispatchResult(Object result) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 8: {
                LocationStartTask task = (LocationStartTask) target;
                task.invoke(result);
                return;
            }
            case 10: {
                LocationStartTask task = (LocationStartTask) target;
                task.invoke(result);
                return;
            }
            case 11: {
                DispatchCallback callback = (DispatchCallback) target;
                callback.invoke(result);
                return;
            }
            case 12: {
                AppUpdateFocusCallback callback = (AppUpdateFocusCallback) target;
                callback.invoke(result);
                return;
            }
            case 17: {
                updates.StatusHolder holder = (updates.StatusHolder) target;
                // The cast checks that the result is a `SettingsResponse` and throws
                // `ClassCastException` for any other non-null type; the holder is then updated
                // with its own `status` field.
                locationsettings.SettingsResponse value = (locationsettings.SettingsResponse) result;
                holder.update(holder.status);
                return;
            }
            default: {
                ((plugins.ResultCompletionListener) target).onLocation((Location) result);
                return;
            }
        }
    }

    @Override
    public final concurrent.FutureResult apply(Object result) {
        return (concurrent.FutureResult) ((DispatchCallback) this.target).invoke(result);
    }

    @Override
    public final Object runTask(futures.FutureCompleter resolver) {
        switch (this.kind) {
            case 0:
                // Registers a `DispatchCallback` of kind 15 holding the resolver as the sink's
                // completion handler, so job completion reaches the resolver.
                String str = "Job.asListenableFuture";
                ((CompletableSink) this.target).addCompletionHandler(new DispatchCallback(15, resolver));
                return str;
            case 6: {
                // Tags the output with the resolver's hash code under the stream-update key, then
                // wires an observer and a cancel task that share one `AtomicBoolean`.
                StreamUpdateSource source = (StreamUpdateSource) this.target;
                Integer valueOf = Integer.valueOf(resolver.hashCode());
                ((TagBundle) source.output.tagBundle).tags.put("androidx.camera.video.VideoCapture.streamUpdate", valueOf);
                AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                StreamUpdateObserver observer = new StreamUpdateObserver(atomicBoolean, resolver, source);
                streams.CancelTask cancelTask = new streams.CancelTask(atomicBoolean, source, observer, 2);
                executors.ListenerExecutor executor = CameraXExecutors.directExecutor();
                futures.CancellationFuture cancellation = resolver.cancellation;
                // With no cancellation future, no cancel task is registered; only the observer is
                // attached.
                if (cancellation != null) {
                    cancellation.addListener(cancelTask, executor);
                }
                source.output.addObserver(observer);
                // The label embeds the same hash in hex; a hash of 255 gives
                // "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
                return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", Integer.valueOf(resolver.hashCode()));
            }
            default: {
                // Shutdown path: stops the monitor, then tears down the rotation provider only if
                // its lazy value already exists, so shutdown never creates it. The reset to -1 and
                // the listener clearing happen under the provider's lock.
                camerax.AccountKey key = (camerax.AccountKey) this.target;
                key.monitor.stop();
                if (key.rotationProvider.isInitialized()) {
                    RotationProvider value = (RotationProvider) key.rotationProvider.getValue();
                    synchronized (value.lock) {
                        value.orientationListener.disable();
                        value.listeners.clear();
                        value.lastRotation = -1;
                    }
                }
                core.CameraRegistry registry = key.registry;
                Object lock = registry.lock;
                concurrent.FutureResult future;
                // Under the registry lock: with no cameras, any pending deinit future is reused,
                // and otherwise an already-completed null result is used. With cameras present,
                // one deinit future is created and stored so repeated calls share it. Every camera
                // is moved to `releasingCameras`, released with a cleanup listener, and the map is
                // cleared, so a concurrent caller then sees it as empty.
                synchronized (lock) {
                    boolean empty = registry.cameras.isEmpty();
                    future = registry.deinitFuture;
                    if (empty) {
                        if (future == null) {
                            future = futureutils.CompletedFuture.NULL_RESULT;
                        }
                    } else {
                        if (future == null) {
                            future = CallbackToFutureAdapter.getFuture(new resolvers.ReleaseResolver(1, registry));
                            registry.deinitFuture = future;
                        }
                        registry.releasingCameras.addAll(registry.cameras.values());
                        for (core.CameraHandle camera : registry.cameras.values()) {
                            camera.release().addListener(new cleanup.ReleaseCallback(20, registry, camera), CameraXExecutors.directExecutor());
                        }
                        registry.cameras.clear();
                    }
                }
                // Once the deinit future completes, a `DeferredTask` of kind 15 holding the key
                // and resolver runs on the key's executor; the returned label names this shutdown.
                future.addListener(new DeferredTask(15, key, resolver), key.executor);
                return "CameraX shutdownInternal";
            }
        }
    }

    @Override
    public final void countAndForward(FrameSource message) {
        FrameCounter counter = (FrameCounter) this.target;
        synchronized (counter.lock) {
            counter.outstandingCount++;
        }
        counter.forward(message);
    }

    /**
     * Commits IME content to the view. On API 25 or later with flag bit 1 set, permission is
     * requested first; if that throws, the failure is logged and false is returned. The options
     * bundle is copied rather than modified before the wrapped content info is added. API 31 and
     * later use the platform builder; older levels fill a compat builder, both with source 2. The
     * method returns true only when `perform` returns null.
     */
    public final boolean commitContent(holders.Holder info, int flags, Bundle opts) {
        text.ContentEditText view = (text.ContentEditText) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((inputcontent.ContentInfoSource) info.value).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((inputcontent.ContentInfoSource) info.value).unwrap();
            opts = opts == null ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        inputcontent.ContentInfoSource contentInfo = (inputcontent.ContentInfoSource) info.value;
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContent()));
        content.ContentBuilder builder;
        if (sdkInt >= 31) {
            builder = new PlatformContentBuilder(clipData, 2);
        } else {
            content.CompatContentBuilder compatBuilder = new content.CompatContentBuilder();
            builder = compatBuilder;
            compatBuilder.clip = clipData;
            compatBuilder.source = 2;
        }
        builder.setLink(contentInfo.getLink());
        builder.setExtras(opts);
        return content.ContentReceiver.perform(view, builder.build()) == null;
    }

    @Override
    public final void setListener(camerax.UseCaseListener listener) {
        ((video.OutputState) this.target).listener = listener;
    }

    @Override
    public final void handleChannelCall(Object call, replies.MessageReply result) {
        pigeon.InstanceManagerHandler handler = (pigeon.InstanceManagerHandler) this.target;
        call.getClass();
        Object obj = ((List) call).get(0);
        obj.getClass();
        long longValue = ((Long) obj).longValue();
        List list;
        try {
            // On success the reply is `wrapResult(null)`. A `ChannelError` becomes [code, message,
            // details]; any other throwable becomes [simple class name, `toString`, a "Cause: …,
            // Stacktrace: …" text].
            handler.api.instanceManager.release(longValue, new pigeon.RemovalCallback(handler));
            list = PigeonUtils.wrapResult(null);
        } catch (Throwable th) {
            if (th instanceof pigeon.ChannelError) {
                pigeon.ChannelError error = (pigeon.ChannelError) th;
                list = collections.Lists.of(new Object[]{error.code, error.message, error.details});
            } else {
                list = collections.Lists.of(new String[]{th.getClass().getSimpleName(), th.toString(), plugins.ErrorText.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
            }
        }
        result.send(list);
    }

    @Override
    public final void onFailure(Exception e) {
        switch (this.kind) {
            case 9:
                AlfaGoForegroundService service = (AlfaGoForegroundService) this.target;
                service.locationUpdatesActive = false;
                Log.e("TrackerLocation", "Gagal meminta pembaruan lokasi fused", e);
                return;
            default:
                plugins.ResultCompletionListener listener = (plugins.ResultCompletionListener) this.target;
                Log.e("Geolocator", "Error trying to get last the last known GPS location");
                listener.onError(2);
                return;
        }
    }

    @Override
    public final void onMethodCall(channels.MethodCallInfo call, channels.MethodResult result) {
        boolean connected;
        connectivity.ConnectivityPlugin plugin = (connectivity.ConnectivityPlugin) this.target;
        call.getClass();
        if (checks.Equality.areEqual(call.method, "hasInternet")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) plugin.connectivityManager;
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            // True only when the active network reports both the INTERNET and VALIDATED
            // capabilities; null capabilities, for example with no active network, yield false.
            if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                connected = true;
            } else {
                connected = false;
            }
            Boolean valueOf = Boolean.valueOf(connected);
            ((plugins.ResultReplier) result).success(valueOf);
            return;
        }
        ((plugins.ResultReplier) result).notImplemented();
    }

    @Override
    public final void dispatchMessage(Object message) {
        switch (this.kind) {
            case 7: {
                keyevents.KeyEventResponder responder = (keyevents.KeyEventResponder) this.target;
                // `handled` stays false for a null message or when the JSON lacks a boolean
                // "handled", so the responder's callback is still called exactly once.
                boolean handled = false;
                if (message != null) {
                    try {
                        handled = ((JSONObject) message).getBoolean("handled");
                    } catch (JSONException e) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
                    }
                }
                ((input.HandledCallback) responder.callback).onHandled(handled);
                return;
            }
            case 25: {
                // A list reply longer than one element carries an error as [code, message,
                // details], which is logged with the identifier. A shorter list means success and
                // does nothing.
                long identifier = ((RemoveRefCallback) this.target).identifier;
                if (message instanceof List) {
                    List list = (List) message;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        String errorMessage = (String) messageValue;
                        String details = (String) list.get(2);
                        pigeon.ChannelError error = new pigeon.ChannelError(code, errorMessage, details);
                        new core.Failure(error);
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                    }
                    return;
                }
                // A non-list reply, including null, means the channel could not be reached; only a
                // log line results.
                pigeon.ChannelError channelError = new pigeon.ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.", "");
                new core.Failure(channelError);
                Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                return;
            }
            case 27: {
                // Each path completes the callback exactly once: `Unit` on a short list, a
                // `Failure` built from the error triple on a longer list, and a channel-error
                // `Failure` naming the AspectRatioStrategy channel on a non-list reply.
                pigeon.NewInstanceCallback callback = (pigeon.NewInstanceCallback) this.target;
                if (message instanceof List) {
                    List list = (List) message;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        String errorMessage = (String) messageValue;
                        String details = (String) list.get(2);
                        pigeon.ChannelError error = new pigeon.ChannelError(code, errorMessage, details);
                        core.Failure failure = new core.Failure(error);
                        callback.complete(new results.Outcome(failure));
                        return;
                    }
                    core.Unit empty = core.Unit.INSTANCE;
                    callback.complete(new results.Outcome(empty));
                    return;
                }
                pigeon.ChannelError channelError = new pigeon.ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.", "");
                core.Failure channelFailure = new core.Failure(channelError);
                callback.complete(new results.Outcome(channelFailure));
                return;
            }
            case 28: {
                // Same reply handling as kind 27, but the target is a `CameraInstanceCallback` and
                // the channel-error message names the Camera channel.
                pigeon.CameraInstanceCallback callback = (pigeon.CameraInstanceCallback) this.target;
                if (message instanceof List) {
                    List list = (List) message;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        String errorMessage = (String) messageValue;
                        String details = (String) list.get(2);
                        pigeon.ChannelError error = new pigeon.ChannelError(code, errorMessage, details);
                        core.Failure failure = new core.Failure(error);
                        callback.complete(new results.Outcome(failure));
                        return;
                    }
                    core.Unit empty = core.Unit.INSTANCE;
                    callback.complete(new results.Outcome(empty));
                    return;
                }
                pigeon.ChannelError channelError = new pigeon.ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.", "");
                core.Failure channelFailure = new core.Failure(channelError);
                callback.complete(new results.Outcome(channelFailure));
                return;
            }
            default: {
                // Every kind not listed above lands here with the same reply handling; the
                // channel-error message names the Camera2CameraControl channel.
                pigeon.NewInstanceCallback callback = (pigeon.NewInstanceCallback) this.target;
                if (message instanceof List) {
                    List list = (List) message;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        String errorMessage = (String) messageValue;
                        String details = (String) list.get(2);
                        pigeon.ChannelError error = new pigeon.ChannelError(code, errorMessage, details);
                        core.Failure failure = new core.Failure(error);
                        callback.complete(new results.Outcome(failure));
                        return;
                    }
                    core.Unit empty = core.Unit.INSTANCE;
                    callback.complete(new results.Outcome(empty));
                    return;
                }
                pigeon.ChannelError channelError = new pigeon.ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'.", "");
                core.Failure channelFailure = new core.Failure(channelError);
                callback.complete(new results.Outcome(channelFailure));
                return;
            }
        }
    }

    @Override
    public final void onComplete(tasks.TaskResult task) {
        switch (this.kind) {
            case 16: {
                // The target is a holder whose value is the replier for the pending settings
                // request.
                plugins.ResultReplier replier = (plugins.ResultReplier) ((holders.Holder) this.target).value;
                // A failed task and a null response both reply with error code 3 and its
                // description.
                if (!task.isSuccessful()) {
                    replier.error(plugins.ErrorText.codeOf(3), plugins.ErrorText.descriptionOf(3), null);
                    return;
                }
                locationsettings.SettingsResponse response = (locationsettings.SettingsResponse) task.getResult();
                if (response != null) {
                    locationsettings.SettingsStates states = response.result.states;
                    boolean networkUsable = true;
                    // A null `states` makes both flags false. With gps false and network true the
                    // reply is true, because either usable source is enough.
                    boolean gpsUsable = states != null && states.gpsUsable;
                    if (states == null || !states.networkUsable) {
                        networkUsable = false;
                    }
                    replier.success(Boolean.valueOf(gpsUsable || networkUsable));
                    return;
                }
                replier.error(plugins.ErrorText.codeOf(3), plugins.ErrorText.descriptionOf(3), null);
                return;
            }
            case 20:
                // Kind 20 hands the intent to `IntentHandler`, and kind 21 completes the intent
                // task's completion with null.
                intents.IntentHandler.handle((Intent) this.target);
                return;
            case 21:
                ((IntentTask) this.target).completion.setResult(null);
                return;
            default:
                ((ScheduledFuture) this.target).cancel(false);
                return;
        }
    }

    /**
     * General constructor; the caller picks a kind whose branch expects this target's type.
     */
    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object applyFunction(Object result) {
        return (Void) ((ContactQuery) this.target).invoke(result);
    }
}
