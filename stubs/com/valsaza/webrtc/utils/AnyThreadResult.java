// Stand-in for the WebRTC plugin's AnyThreadResult: a method result callable from any thread that
// answers on the main thread; deliverError and deliverSuccess are what it then delivers.
package com.valsaza.webrtc.utils;

import android.os.Handler;
import android.os.Looper;

import methods.MethodResult;

public class AnyThreadResult implements MethodResult {
    public final MethodResult result;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AnyThreadResult(MethodResult result) {
        this.result = result;
    }

    @Override
    public void success(Object value) {
        handler.post(new app.lifecycle.hooks.DeferredTask(3, this, value));
    }

    @Override
    public void error(String code, String message, Object details) {
        handler.post(new app.dispatch.DeferredTask(this, code, message, details, 1));
    }

    @Override
    public void notImplemented() {
        handler.post(result::notImplemented);
    }

    public static void deliverError(AnyThreadResult self, String code, String message, Object details) {
        self.result.error(code, message, details);
    }

    public static void deliverSuccess(AnyThreadResult self, Object value) {
        self.result.success(value);
    }
}
