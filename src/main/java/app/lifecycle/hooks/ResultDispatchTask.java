/*
 * Runnable that carries a request code and two operands and, by kind, delivers a result. Kind 0
 * routes a result value through a ResultRegistry, and kind 1 reports an IntentSender failure as a
 * canceled result. Kind 2 passes a value to a session delegate. Any other kind converts frame info
 * and hands it to a capture callback. The second constructor fixes kind 3 for that last path.
 */
package app.lifecycle.hooks;

import android.content.Intent;
import android.content.IntentSender;

import callbacks.CallbackEntry;
import callbacks.ResultCallback;

import convert.FrameConverter;

import media.FrameInfo;

import outcome.ResultWrapper;

import pipeline.CaptureCallback;

import session.SessionDelegate;
import session.SessionState;

public final class ResultDispatchTask implements Runnable {

    public final int kind;
    public final Object first;
    public final int requestCode;
    public final Object second;

    public ResultDispatchTask(int requestCode, int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.requestCode = requestCode;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ResultRegistry activityResultRegistry = (ResultRegistry) this.first;
                Object result = ((ResultWrapper) this.second).value;
                // An unregistered request code yields no key, and the result is dropped.
                String str = activityResultRegistry.requestKeys.get(this.requestCode);
                if (str != null) {
                    CallbackEntry entry = activityResultRegistry.callbackEntries.get(str);
                    ResultCallback resultCallback = entry != null ? entry.callback : null;
                    if (resultCallback != null) {
                        // With a callback registered, the result is delivered only if the key was
                        // still marked launched, and removing the key makes delivery one-shot.
                        // With no callback, the value is stored in pendingResults after the key's
                        // pending extras are discarded.
                        if (activityResultRegistry.launchedKeys.remove(str)) {
                            resultCallback.onResult(result);
                            return;
                        }
                        return;
                    } else {
                        activityResultRegistry.pendingExtras.remove(str);
                        activityResultRegistry.pendingResults.put(str, result);
                        return;
                    }
                }
                return;
            case 1:
                ResultRegistry registry = (ResultRegistry) this.first;
                IntentSender.SendIntentException sendIntentException = (IntentSender.SendIntentException) this.second;
                Intent intent = new Intent()
                .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", sendIntentException);
                // The exception travels as an extra on an INTENT_SENDER_REQUEST action intent with
                // result code 0, which is the canceled code, so the registered contract can
                // surface the failure.
                registry.dispatchResult(this.requestCode, 0, intent);
                return;
            case 2:
                ((SessionDelegate) ((SessionState) this.first).delegate).onResult(this.requestCode, this.second);
                return;
            default:
                ((CaptureCallback) this.first).deliver(FrameConverter.convert((FrameInfo) this.second), this.requestCode);
        }
    }

    public ResultDispatchTask(CaptureCallback captureCallback, FrameConverter frameConverter, FrameInfo frameInfo, int requestCode) {
        this.kind = 3;
        this.first = captureCallback;
        this.second = frameInfo;
        this.requestCode = requestCode;
    }
}
