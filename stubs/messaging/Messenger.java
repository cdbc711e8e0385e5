// Stand-in for the Flutter engine's binary messenger: one channel table (name to method handler or
// stream handler) and the Dart side's end of it. The Dart side sends a method call by channel name
// and gets the reply, listens on an event channel and gets its events, and reads the calls the
// platform side sent it with invokeMethod. Calls run on the thread that sends them (the main thread).
package messaging;

import channel.MethodCallHandler;
import channel.StreamHandler;

import methods.MethodCall;
import methods.MethodResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import replies.ResultReplier;

public class Messenger {
    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, DartEvents> listeners = new HashMap<>();
    private final Map<String, List<MethodCall>> sentToDart = new HashMap<>();

    /** Platform side: registers a method handler or stream handler on a channel; null removes it. */
    public synchronized void setChannelHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Platform side: a call to the Dart side. It is recorded for the Dart side to read; there is no
     * Dart code to handle it, so a given callback is answered "not implemented", as the engine does
     * for a channel the Dart side does not handle.
     */
    public void sendToDart(String channel, String method, Object arguments, MethodResult callback) {
        synchronized (this) {
            List<MethodCall> calls = sentToDart.get(channel);
            if (calls == null) {
                calls = new ArrayList<>();
                sentToDart.put(channel, calls);
            }
            calls.add(new MethodCall(method, arguments));
        }
        if (callback != null) {
            callback.notImplemented();
        }
    }

    /**
     * Dart side: sends a method call on a channel. A channel without a method handler answers "not
     * implemented"; a handler that throws before answering answers an "error" whose message is the
     * exception's.
     */
    public DartReply sendFromDart(String channel, String method, Object arguments) {
        Object handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        DartReply reply = new DartReply();
        if (!(handler instanceof MethodCallHandler)) {
            reply.notImplemented();
            return reply;
        }
        try {
            ((MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), new ResultReplier(reply));
        } catch (RuntimeException e) {
            if (reply.replied) {
                throw e;
            }
            reply.error("error", e.getMessage(), null);
        }
        return reply;
    }

    /** Dart side: starts listening on an event channel; its events arrive in the returned list. */
    public DartEvents listenFromDart(String channel, Object arguments) {
        Object handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (!(handler instanceof StreamHandler)) {
            throw new IllegalStateException("No stream handler on " + channel);
        }
        DartEvents events = new DartEvents();
        synchronized (this) {
            listeners.put(channel, events);
        }
        ((StreamHandler) handler).onListen(arguments, events);
        return events;
    }

    /** Dart side: stops listening; later events on the old sink are dropped. */
    public void cancelFromDart(String channel, Object arguments) {
        Object handler;
        DartEvents events;
        synchronized (this) {
            handler = handlers.get(channel);
            events = listeners.remove(channel);
        }
        if (events != null) {
            events.active = false;
        }
        if (handler instanceof StreamHandler) {
            ((StreamHandler) handler).onCancel(arguments);
        }
    }

    /** Dart side: the calls the platform side sent on a channel with invokeMethod, oldest first. */
    public synchronized List<MethodCall> receivedFromPlatform(String channel) {
        List<MethodCall> calls = sentToDart.get(channel);
        return calls == null ? new ArrayList<>() : new ArrayList<>(calls);
    }
}
