/*
 * Posts a high-priority notification asking a customer to approve or reject a driver's request to
 * advance an order while the driver's GPS is outside the validation area. It acts only for the
 * customer role, only when the service's accessToken equals callId, and only while the app is not
 * in the foreground; in every other case run does nothing. Before posting, it makes sure the
 * channels exist and stops any incoming-order alerts and alert sound. It then builds approve and
 * reject PendingIntents that carry the same order id, driver id, callId and base URL.
 */
package app.background;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.alrovo.alfago.AlfaGoForegroundService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DriverZoneAlertRunnable implements Runnable {
    public final AlfaGoForegroundService service;
    public final String callId;
    public final String subtitle;
    public final String detail;
    public final int orderId;
    public final int driverId;

    public DriverZoneAlertRunnable(AlfaGoForegroundService service, String callId, String subtitle, String detail, int orderId, int driverId) {
        this.service = service;
        this.callId = callId;
        this.subtitle = subtitle;
        this.detail = detail;
        this.orderId = orderId;
        this.driverId = driverId;
    }

    @Override
    public final void run() {
        AlfaGoForegroundService service = this.service;
        String callId = this.callId;
        String subtitle = this.subtitle;
        String detail = this.detail;
        int orderId = this.orderId;
        int driverId = this.driverId;
        String role = service.role;
        if (Intrinsics.areEqual(role, "customer")) {
            String token = service.accessToken;
            if (Intrinsics.areEqual(token, callId) && !AlfaGoForegroundService.appForeground) {
                AlfaGoForegroundService.Companion companion = AlfaGoForegroundService.companion;
                String baseUrl = service.apiBaseUrl;
                // Guards the inputs the approval intents need; for example, orderId 0, driverId 0
                // or a blank callId means no notification at all.
                if (orderId > 0 && driverId > 0 && !StringsKt.isBlank(callId)) {
                    Context context = service.getApplicationContext();
                    AlfaGoForegroundService.Companion.createNotificationChannels(context);
                    AlfaGoForegroundService.Companion.cancelIncomingOrderAlerts(context);
                    AlfaGoForegroundService.Companion.stopAlertSound(context);
                    // The two intents differ only in the boolean: true for approve, false for
                    // reject.
                    PendingIntent approveIntent = AlfaGoForegroundService.Companion.buildRadiusApprovalIntent(context,
                            orderId, driverId, true, callId, baseUrl);
                    PendingIntent rejectIntent = AlfaGoForegroundService.Companion.buildRadiusApprovalIntent(context,
                            orderId, driverId, false, callId, baseUrl);
                    PendingIntent openAppIntent = AlfaGoForegroundService.Companion.openAppPendingIntent(companion,
                            context, null, null, null, 28);
                    // A blank or whitespace-only detail is replaced by a fixed explanation; in
                    // both cases the same instruction paragraph is appended after a blank line.
                    String trimmedDetail = StringsKt.trim(detail).toString();
                    String bodyText = (StringsKt.isBlank(trimmedDetail)
                            ? "Driver meminta izin melanjutkan status order walau GPS terdeteksi di luar area validasi."
                            : trimmedDetail).concat("\n\nSetuju = status order lanjut. Tidak Setuju = driver diminta mendekat dulu.");
                    // Uses the general channel ID built by NotificationChannels.generalChannel.
                    // setDefaults(2) is Notification.DEFAULT_VIBRATE, and the open-app intent
                    // doubles as the full-screen intent. Reject is added before approve, which
                    // sets their order in the action row. The alert is posted under the fixed ID
                    // 6601, so a newer alert replaces an earlier one that is still showing.
                    Notification driverAlert = AlfaGoForegroundService.Companion.createNotificationBuilder(context, "alfago_general_notifications_default_v4")
                            .setSmallIcon(RoleIconCatalog.getRoleIconResource(service, RoleIconCatalog.getLauncherRole(service)))
                            .setContentTitle("Driver di luar area validasi")
                            .setContentText("Pilih Setuju hanya jika driver sudah benar di lokasi.")
                            .setSubText(subtitle)
                            .setStyle(new Notification.BigTextStyle().bigText(bodyText))
                            .setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)
                            .setCategory(Notification.CATEGORY_CALL)
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .setSound(AlfaGoForegroundService.Companion.defaultNotificationSoundUri(context))
                            .setDefaults(2)
                            .setContentIntent(openAppIntent)
                            .setFullScreenIntent(openAppIntent, true)
                            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Tidak Setuju", rejectIntent)
                            .addAction(android.R.drawable.checkbox_on_background, "Setuju, Lanjutkan", approveIntent)
                            .build();
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(6601, driverAlert);
                }
            }
        }
    }
}
