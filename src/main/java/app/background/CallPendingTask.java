package app.background;

import android.content.Context;

import com.alrovo.alfago.AlfaGoForegroundService;

import kotlin.jvm.internal.Intrinsics;

/**
 * Rings an unanswered incoming call out: when it runs and the same call is still pending, the call
 * is cleared. A newer call has another id and is left alone.
 */
public final class CallPendingTask implements Runnable {
    public final Context context;
    public final String callId;

    public CallPendingTask(Context context, String callId) {
        this.context = context;
        this.callId = callId;
    }

    @Override
    public final void run() {
        if (Intrinsics.areEqual(AlfaGoForegroundService.pendingCallId, this.callId)) {
            AlfaGoForegroundService.Companion.clearOrderState(this.context);
        }
    }
}
