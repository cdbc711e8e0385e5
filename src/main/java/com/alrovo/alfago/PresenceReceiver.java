/*
 * Reacts to unlock and screen-on broadcasts by reading the pending-call fields kept static on
 * AlfaGoForegroundService and, when they describe a call, starting the ringtone and posting the
 * call notification through the service's companion helpers. Only the role and the context come
 * from the held service instance. Every call detail comes from the shared static state, so the
 * code that fills pendingCallId and the related fields must do so before these broadcasts arrive
 * for anything to appear.
 */
package com.alrovo.alfago;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lang.ObjectUtils;
import text.StringUtils;

/**
 * Shows the pending incoming-call notification again when the device is unlocked or its
 * screen turns on, for customer users while the app is not in the foreground.
 */
public final class PresenceReceiver extends BroadcastReceiver {

    /**
     * Its role gates all the work, and it also serves as the context for the foreground check.
     */
    public final AlfaGoForegroundService service;

    public PresenceReceiver(AlfaGoForegroundService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        // Any other action returns at once, so adding actions to this receiver's filter changes
        // nothing.
        if (!(action.equals(Intent.ACTION_USER_PRESENT)
                || action.equals(Intent.ACTION_SCREEN_ON))) {
            return;
        }
        if (!ObjectUtils.areEqual(service.role, "customer")) return;

        AlfaGoForegroundService.Companion companion =
                AlfaGoForegroundService.companion;
        Context ctx = service;
        // Trimming makes an id made only of whitespace count as absent in the length check below.
        String callKey = StringUtils.trim(AlfaGoForegroundService.pendingCallId)
                .toString();
        int orderId = AlfaGoForegroundService.pendingCallOrderId;
        boolean appInForeground = AlfaGoForegroundService.Companion
                .isAppInForeground(ctx);
        // Nothing happens while the app is visible, when the order id is zero or negative, or when
        // there is no call id.
        if (appInForeground || orderId <= 0 || callKey.length() == 0) return;
        String callCustomer = AlfaGoForegroundService.pendingCallerId;
        if (StringUtils.isBlank(callCustomer)) return;

        Context context2 = ctx.getApplicationContext();
        // The channels are created before the ringtone and the notification because posting a
        // notification needs its channel to exist.
        AlfaGoForegroundService.Companion.createNotificationChannels(context2);
        AlfaGoForegroundService.Companion.startCallRingtone(context2);

        // A blank title, body or base URL falls back to a built-in default, so only the call id,
        // order id and caller id are required.
        String title = AlfaGoForegroundService.pendingCallTitle;
        if (StringUtils.isBlank(title)) {
            title = "Panggilan masuk Tumpang";
        }

        String body = AlfaGoForegroundService.pendingCallMessage;
        if (StringUtils.isBlank(body)) {
            body = "Pengguna Tumpang sedang menelepon untuk order aktif.";
        }

        // The caller id, already checked as non-blank above, is passed as the customer name.
        String customerName = AlfaGoForegroundService.pendingCallerId;
        String apiBaseUrl = AlfaGoForegroundService.pendingCallBaseUrl;
        if (StringUtils.isBlank(apiBaseUrl)) {
            apiBaseUrl = "https://api.tumpang.example/api/v1";
        }

        AlfaGoForegroundService.Companion.showCallNotification(context2, title,
                body, orderId, callKey, customerName, apiBaseUrl);
    }
}
