/*
 * Adapts one Callback type to many unrelated one-argument jobs. The constructor records a caseId
 * and a captured target, and invoke switches on caseId, casting target and the argument o to the
 * types that branch expects. Several branches complete a sink, completer, scope or latch so that a
 * waiting party can go on. Others append events to queues, build result maps or JSON, or create a
 * named camera graph under a lock. Case 12 forwards a TileResult to another DispatchCallback held
 * as its target, and every throwable from a branch is rethrown unchanged.
 */
package app.callbacks;

import android.hardware.camera2.CaptureResult;
import android.os.Handler;
import android.util.Log;

import account.AccountKey;

import app.bridge.RouteHandler;

import atomic.AtomicCounter;

import camera.CameraEvent;
import camera.CaptureResultHolder;
import camera.ChannelHolder;
import camera.EventHolder;
import camera.EventWrapper;
import camera.ResponseHolder;
import camera.TypeHolder;

import channels.EventChannel;

import collections.BaseCollection;
import collections.CollectionHelpers;
import collections.MapBuilder;
import collections.RingQueue;

import contacts.ContactEntry;

import coroutines.CompletableSink;
import coroutines.CompletableSinkImpl;

import functions.Callback;

import futures.ResultCompleter;

import graph.GraphConfig;
import graph.GraphFactory;
import graph.GraphNameHolder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

import core.Unit;

import lang.Done;
import lang.KeyValue;
import lang.Outcome;

import lifecycle.AttachedObject;
import lifecycle.Disposable;

import org.json.JSONArray;
import org.json.JSONObject;

import pipeline.EventPipeline;

import platform.MethodResult;

import prefs.MutableSettings;

import provider.ValueProvider;

import runtime.GraphInstance;

import scope.ScopeHandle;
import scope.ScopeParent;

import session.GraphHolder;
import session.RequestHolder;

import tasks.DeferredCall;

import tiles.TileData;
import tiles.TileError;
import tiles.TileProviderHolder;
import tiles.TileResult;

/** One callback class whose behaviour is selected by {@code caseId}; {@code target} is the captured value. */
public final class DispatchCallback implements Callback {
    /**
     * Selects the switch branch in invoke; any value outside 0 to 18 falls to the default branch,
     * which expects a list of Disposable as its target.
     */
    public final int caseId;
    /**
     * Must have the runtime type that the chosen branch casts it to, or invoke throws
     * ClassCastException through the outer catch.
     */
    public final Object target;

    /**
     * Fixes caseId to 14, so invoke finishes the given scope with null.
     */
    public DispatchCallback(ScopeHandle target, ScopeParent parent) {
        caseId = 14;
        this.target = target;
    }

    @Override
    public final Object invoke(Object o) {
        try {
            switch (this.caseId) {
                case 0:
                    {
                        String value = (String) this.target;
                        MutableSettings settings = (MutableSettings) o;
                        // Writes the value under STRING_KEY before handing the same settings to
                        // applyValue; this branch returns null rather than Done.
                        settings.put(SettingsStore.STRING_KEY, value);
                        SettingsStore.applyValue(settings, value);
                        return null;
                    }
                case 1:
                    {
                        CompletableSink sink = (CompletableSinkImpl) this.target;
                        Unit done = Done.INSTANCE;
                        // Completes the sink with Done and returns that same instance as the
                        // callback's result.
                        sink.complete(done);
                        return done;
                    }
                case 2:
                    {
                        ResponseHolder holder = (ResponseHolder) this.target;
                        CompletableSink job = holder.job;
                        Unit done = Done.INSTANCE;
                        job.complete(done);
                        return done;
                    }
                case 3:
                    {
                        ChannelHolder holder = (ChannelHolder) this.target;
                        CameraEvent event = (CameraEvent) o;
                        EventPipeline pipeline = holder.pipeline;
                        // Each camera event is wrapped before it is offered to the pipeline's
                        // channel.
                        EventWrapper wrapper = new EventWrapper(event);
                        ((EventChannel) pipeline.channel).offer(wrapper);
                        return Done.INSTANCE;
                    }
                case 4:
                    ((RingQueue) ((EventHolder) this.target).queue).addLast(o);
                    return Done.INSTANCE;
                case 5:
                    ((RingQueue) ((EventPipeline) this.target).queue).addLast(o);
                    return Done.INSTANCE;
                case 6:
                    {
                        AccountKey key = (AccountKey) this.target;
                        return key.value;
                    }
                case 7:
                    {
                        ValueProvider provider = (ValueProvider) this.target;
                        return provider.get();
                    }
                case 8:
                    {
                        // True when every captured key has one of its expected values in the capture result.
                        Map expected = (Map) this.target;
                        CaptureResultHolder result = (CaptureResultHolder) o;
                        for (Object item : expected.entrySet()) {
                            Map.Entry entry = (Map.Entry) item;
                            CaptureResult.Key key = (CaptureResult.Key) entry.getKey();
                            List allowed = (List) entry.getValue();
                            // The check uses whatever values.get returns for the key, even when
                            // the key is absent. For example {K: [1, 2]} against a result with K =
                            // 3 gives false, and an empty expected map gives true because the loop
                            // never runs.
                            Object actual = result.values.get(key);
                            if (!CollectionHelpers.contains((Iterable) allowed, actual)) {
                                return false;
                            }
                        }
                        return true;
                    }
                case 9:
                    {
                        MethodResult result = (MethodResult) this.target;
                        UpdateInfo info = (UpdateInfo) o;
                        // versionCode is reported only when availability equals 2 and is 0
                        // otherwise. error is always an empty string, so the receiver gets the
                        // same five keys on every call.
                        boolean updateAvailable = info.availability == 2;
                        int versionCode = updateAvailable ? info.versionCode : 0;
                        KeyValue[] pairs = new KeyValue[5];
                        pairs[0] = new KeyValue("updateAvailable", updateAvailable);
                        pairs[1] = new KeyValue("availableVersionCode", versionCode);
                        pairs[2] = new KeyValue("immediateAllowed", info.isTypeAllowed(1));
                        pairs[3] = new KeyValue("flexibleAllowed", info.isTypeAllowed(0));
                        pairs[4] = new KeyValue("error", "");
                        result.success(MapBuilder.of(pairs));
                        return Done.INSTANCE;
                    }
                case 10:
                    // Returning a placeholder when the element is the collection itself keeps
                    // toString from recursing into the same collection without end.
                    return o == (BaseCollection) this.target ? "(this Collection)" : String.valueOf(o);
                case 11:
                    {
                        TypeHolder type = (TypeHolder) this.target;
                        // True only when the attached object's owner equals the captured type.
                        return ((AttachedObject) o).owner.equals(type);
                    }
                case 12:
                    {
                        DispatchCallback callback = (DispatchCallback) this.target;
                        Object value = ((Outcome) o).value;
                        // Wraps the outcome's value in a TileResult and runs the captured callback
                        // with it; that callback's own return value is discarded.
                        callback.invoke(new TileResult(value));
                        return Done.INSTANCE;
                    }
                case 13:
                    {
                        TileProviderHolder holder = (TileProviderHolder) this.target;
                        TileResult result = (TileResult) o;
                        // Stores the tile even when it is null, so a failed lookup clears an
                        // earlier tile. The error is logged only in that null case, with TileError
                        // fields spelled out.
                        if ((holder.tile = (TileData) result.data) == null) {
                            Throwable error = result.error;
                            if (error instanceof TileError) {
                                TileError tileError = (TileError) error;
                                Log.e("TileProviderController",
                                        "Can't get tile: errorCode = " + tileError.errorCode + ", errorMessage = "
                                        + tileError.errorMessage + ", date = " + tileError.date);
                            } else {
                                Log.e("TileProviderController", "Can't get tile: " + error);
                            }
                        }
                        ((CountDownLatch) holder.latch).countDown();
                        return Done.INSTANCE;
                    }
                case 14:
                    {
                        ScopeHandle scope = (ScopeHandle) this.target;
                        scope.finish(null);
                        return Done.INSTANCE;
                    }
                case 15:
                    {
                        ResultCompleter completer = (ResultCompleter) this.target;
                        Throwable error = (Throwable) o;
                        // A null throwable means normal completion and resolves with null. A
                        // cancellation maps to cancel rather than fail, and any other error goes
                        // to fail.
                        if (error != null) {
                            if (error instanceof CancellationException) {
                                completer.cancel();
                            } else {
                                completer.fail(error);
                            }
                        } else {
                            completer.resolve(null);
                        }
                        return Done.INSTANCE;
                    }
                case 16:
                    {
                        RouteHandler route = (RouteHandler) this.target;
                        List<ContactEntry> contacts = (List<ContactEntry>) o;
                        JSONArray array = new JSONArray();
                        // Each contact becomes an object holding its type label and contactId; an
                        // empty list yields the JSON string [].
                        for (ContactEntry contact : contacts) {
                            JSONObject object = new JSONObject();
                            object.put("type", contact.type.label);
                            object.put("contactId", contact.contactId);
                            array.put(object);
                        }
                        String json = array.toString();
                        ((Handler) route.mainHandler).post(new DeferredCall(3, route, json));
                        return Done.INSTANCE;
                    }
                case 17:
                    {
                        RequestHolder holder = (RequestHolder) this.target;
                        // Drops the pending request so that the holder no longer references it.
                        holder.pendingRequest = null;
                        return Done.INSTANCE;
                    }
                case 18:
                    {
                        GraphHolder holder = (GraphHolder) this.target;
                        GraphConfig config = (GraphConfig) o;
                        GraphFactory factory = holder.factory;
                        GraphInstance graph;
                        // The lock makes the closed check, the counter increment and the create
                        // call a single step, so a closed factory never creates a graph. Each call
                        // takes the next counter value, so a counter at 4 gives CameraGraph-5.
                        synchronized (factory.lock) {
                            if (factory.closed) {
                                // Creating a graph from a closed factory fails here, and the outer
                                // catch rethrows the IllegalStateException unchanged.
                                throw new IllegalStateException("Check failed.");
                            }
                            AtomicCounter counter = GraphNameHolder.COUNTER;
                            String name = "CameraGraph-" + AtomicCounter.UPDATER.incrementAndGet(counter);
                            graph = factory.create(config, new GraphNameHolder(name));
                        }
                        return graph;
                    }
                default:
                    {
                        List<Disposable> disposables = (List<Disposable>) this.target;
                        // Disposes in list order; an exception from one dispose stops the loop and
                        // leaves the remaining items undisposed.
                        for (Disposable disposable : disposables) {
                            disposable.dispose();
                        }
                        return Done.INSTANCE;
                    }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves invoke as it is instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public DispatchCallback(SettingsStore store, String target) {
        caseId = 0;
        this.target = target;
    }

    /**
     * General constructor for any branch; the caller must pair each caseId with a target of the
     * type that branch casts to.
     */
    public DispatchCallback(int caseId, Object target) {
        this.caseId = caseId;
        this.target = target;
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
