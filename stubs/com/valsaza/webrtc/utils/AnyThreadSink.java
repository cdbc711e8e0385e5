// Stand-in for the WebRTC plugin's AnyThreadSink: an event sink usable from any thread that
// delivers on the main thread; deliverEvent and deliverError are what it then delivers.
package com.valsaza.webrtc.utils;

import android.os.Handler;
import android.os.Looper;

import channel.EventSink;

public class AnyThreadSink implements EventSink {
    public final EventSink sink;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AnyThreadSink(EventSink sink) {
        this.sink = sink;
    }

    @Override
    public void success(Object event) {
        handler.post(new app.lifecycle.hooks.DeferredTask(4, this, event));
    }

    @Override
    public void error(String code, String message, Object details) {
        handler.post(new app.dispatch.DeferredTask(this, code, message, details, 2));
    }

    public static void deliverEvent(AnyThreadSink self, Object event) {
        self.sink.success(event);
    }

    public static void deliverError(AnyThreadSink self, String code, String message, Object details) {
        self.sink.error(code, message, details);
    }
}
