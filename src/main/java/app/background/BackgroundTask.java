/*
 * Fetches one page of chat history and turns it into at most one notification. run sends the
 * request and filters the messages, then passes the single chosen message to notifyMessage, which
 * builds and posts it. The task shares state with the service: it reads stateVersion, moves
 * lastChatMessageId forward, and clears chatHistoryFetching on every exit path, including early
 * returns and exceptions.
 */
package app.background;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.alrovo.alfago.AlfaGoForegroundService;

import java.net.HttpURLConnection;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One chat history poll (ChatHistoryPoller) while the app is in the background: the newest unread
 * message from the other side that is newer than any seen before raises the chat notification
 * (3301). An answer for an older state version (role or token changed meanwhile) is dropped.
 * Reads {"data": {"messages": [{"id", "orderId", "senderRole", "senderName", "message",
 * "readAt"}]}}.
 */
public final class BackgroundTask implements Runnable {
    public final String url;
    public final String role;
    public final AlfaGoForegroundService service;
    public final String token;
    /**
     * Compared with the service's stateVersion after the request returns; a mismatch means the
     * reply is dropped.
     */
    public final long version;

    public BackgroundTask(String url, String role, AlfaGoForegroundService service, String token, long version) {
        this.url = url;
        this.role = role;
        this.service = service;
        this.token = token;
        this.version = version;
    }

    @Override
    public final void run() {
        AlfaGoForegroundService service = this.service;
        HttpURLConnection connection = null;
        try {
            connection = service.openJson(this.url, "GET", this.token, 8000);
            int code = connection.getResponseCode();
            // The body is read before the status check so that a rejected request can still log
            // the server's message.
            String body = AlfaGoForegroundService.readBody(connection, code);
            if (code < 200 || code >= 300) {
                Log.w("AlfaGoLocation", "Riwayat chat ditolak server dengan status " + code + ": " + AlfaGoForegroundService.extractMessage(body));
                return;
            }
            JSONObject data = new JSONObject(body).optJSONObject("data");
            JSONArray messages = data != null ? data.optJSONArray("messages") : null;
            // The version is checked only after the slow request, because the role or token may
            // have changed while it was in flight.
            if (messages == null || service.stateVersion != this.version) {
                return;
            }
            long lastSeen = service.lastChatMessageId;
            // newest starts at lastSeen, so the stored id never moves backward. For example, with
            // lastSeen 10 and ids 8, 12 and 11, id 8 is skipped and newest ends at 12.
            long newest = lastSeen;
            JSONObject alert = null;
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.optJSONObject(i);
                // Entries that are not objects, or that have no id, read as id 0.
                long id = message != null ? message.optLong("id", 0L) : 0L;
                if (id <= lastSeen) {
                    continue;
                }
                // Every newer message advances newest, including our own and already-read ones, so
                // the next poll does not look at them again.
                newest = Math.max(newest, id);
                // A message counts as unread when readAt is JSON null, missing (the default "") or
                // blank.
                boolean unread = message.isNull("readAt") || StringsKt.isBlank(message.optString("readAt", ""));
                // Our own role's messages never alert. Among the rest, the highest id wins
                // whatever the array order, so unread ids 15 and 12 from the other side alert with
                // 15.
                if (unread && !Intrinsics.areEqual(message.optString("senderRole", ""), this.role)
                        && (alert == null || id > alert.optLong("id", 0L))) {
                    alert = message;
                }
            }
            // This is stored even when no notification follows, so a message seen while the app is
            // in the foreground does not alert later.
            service.lastChatMessageId = newest;
            if (alert != null && !AlfaGoForegroundService.appForeground) {
                notifyMessage(service, alert);
            }
        } catch (Exception e) {
            Log.w("AlfaGoLocation", "Riwayat chat gagal: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            service.chatHistoryFetching = false;
        }
    }

    /**
     * Posts under the fixed id 3301, so a newer chat alert replaces the previous one instead of
     * stacking.
     */
    public static void notifyMessage(Context context, JSONObject message) {
        AlfaGoForegroundService.Companion.createNotificationChannels(context);
        String sender = message.optString("senderName", "");
        // An empty or blank senderName falls back to the generic title "Chat baru AlfaGo".
        String title = StringsKt.isBlank(sender) ? "Chat baru AlfaGo" : "Chat dari " + sender;
        String text = message.optString("message", "Ada pesan chat baru.");
        Notification notification = AlfaGoForegroundService.Companion.createNotificationBuilder(context, "alfago_chat_messages_default_v3")
                .setSmallIcon(AlfaGoForegroundService.Companion.smallIcon(context))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setSound(AlfaGoForegroundService.Companion.defaultNotificationSoundUri(context))
                .setContentIntent(AlfaGoForegroundService.Companion.openAppPendingIntent(AlfaGoForegroundService.companion, context,
                        null, null, null, 30))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(3301, notification);
    }
}
