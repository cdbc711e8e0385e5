/*
 * Runs one of four blocking background jobs, chosen by kind: 0 polls for an incoming call, 1 polls
 * for a pending radius approval notification, 2 reports restaurant availability as restored, and
 * any other value reports a network error. StateChangeTask starts kinds 2 and 3 on new threads.
 * Each job clears an in-flight flag on the service in its finally block, so whoever set the flag
 * can start the job again. Work that follows from a poll result is posted to the service's
 * handler. lastCallTitle remembers the last callId that was posted, and lastCallBody remembers the
 * "orderId:requestId" key of the last approval.
 */
package app.background;

import android.util.Log;

import com.alrovo.alfago.AlfaGoForegroundService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PollingTask
implements Runnable {
    public final String url;
    public final int kind;
    public final AlfaGoForegroundService service;
    public final String token;

    public PollingTask(AlfaGoForegroundService alfaGoForegroundService, String url, String token, int kind) {
        this.kind = kind;
        this.service = alfaGoForegroundService;
        this.url = url;
        this.token = token;
    }

    /**
     * Stores the same four fields as the other constructor; only the parameter order differs.
     */
    public PollingTask(String url, AlfaGoForegroundService alfaGoForegroundService, String token, int kind) {
        this.kind = kind;
        this.url = url;
        this.service = alfaGoForegroundService;
        this.token = token;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                String requestUrl = this.url;
                AlfaGoForegroundService alfaGoForegroundService = this.service;
                String bearerToken = this.token;
                try {
                    // A URL that does not open an HttpURLConnection makes this cast throw, and the
                    // catch below logs that like any other failure.
                    URLConnection connection = new URL(requestUrl).openConnection();
                    HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setConnectTimeout(6000);
                    httpURLConnection.setReadTimeout(6000);
                    httpURLConnection.setRequestProperty("Accept", "application/json");
                    httpURLConnection.setRequestProperty("Authorization", "Bearer ".concat(bearerToken));
                    alfaGoForegroundService.applyDeviceHeaders(httpURLConnection);
                    // Blocks until response headers arrive. A connect or read delay beyond 6000 ms
                    // throws and is logged by the catch.
                    int responseCode = httpURLConnection.getResponseCode();
                    InputStream inputStream;
                    // A 2xx status reads the body stream; any other status reads the error stream,
                    // which may be null and then yields an empty text.
                    if (200 <= responseCode && responseCode < 300) {
                        inputStream = httpURLConnection.getInputStream();
                    } else {
                        inputStream = httpURLConnection.getErrorStream();
                    }
                    String responseText;
                    if (inputStream != null) {
                        Charset charset = Charsets.UTF_8;
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                        // On a read failure the reader is closed with the original throwable
                        // attached and the failure is rethrown; on success it is closed normally
                        // after the text is read.
                        try {
                            responseText = TextStreamsKt.readText(bufferedReader);
                        }
                        catch (Throwable throwable) {
                            try {
                                throw throwable;
                            }
                            finally {
                                CloseableKt.closeFinally(bufferedReader, throwable);
                            }
                        }
                        bufferedReader.close();
                    } else {
                        responseText = null;
                    }
                    if (responseText == null) {
                        responseText = "";
                    }
                    // The body has already been read in full, so the connection can be dropped
                    // before parsing.
                    httpURLConnection.disconnect();
                    // A rejected status is logged with the server's message and ends the job; the
                    // finally block still clears callRequestInFlight.
                    if (!(200 <= responseCode && responseCode < 300)) {
                        Log.w("AlfaGoLocation", "Polling panggilan " + alfaGoForegroundService.role + " ditolak server dengan status " + responseCode + ": " + AlfaGoForegroundService.extractMessage(responseText));
                        break;
                    }
                    // A body that is not JSON throws here and ends in the catch.
                    JSONObject data = new JSONObject(responseText).optJSONObject("data");
                    JSONObject call = data != null ? data.optJSONObject("call") : null;
                    String rawCallId = call != null ? call.optString("callId", "") : null;
                    // A missing data or call object, or a blank callId, all end as "", which is
                    // treated as no active call.
                    String callId = rawCallId != null ? StringsKt.trim(rawCallId).toString() : null;
                    if (callId == null) {
                        callId = "";
                    }
                    // A call is posted only when its id differs from the remembered one. For
                    // example, polls returning "c1", "c1", "c2" post c1 once and then c2.
                    if (callId.length() > 0 && !callId.equals(alfaGoForegroundService.lastCallTitle)) {
                        alfaGoForegroundService.lastCallTitle = callId;
                        int orderId = call != null ? call.optInt("orderId", 0) : 0;
                        String rawCallerName = call != null ? call.optString("callerName", "Pengguna AlfaGo") : null;
                        String callerName = rawCallerName != null ? StringsKt.trim(rawCallerName).toString() : null;
                        if (callerName == null || callerName.length() == 0) {
                            callerName = "Pengguna AlfaGo";
                        }
                        // The incoming-call work runs on the handler's thread, not on this polling
                        // thread.
                        alfaGoForegroundService.handler.post(new IncomingCallRunnable(orderId, alfaGoForegroundService, bearerToken, callerName, callId));
                    } else if (callId.length() == 0 && alfaGoForegroundService.lastCallTitle.length() > 0) {
                        // The call is gone on the server: clear the remembered one
                        alfaGoForegroundService.lastCallTitle = "";
                        // ServiceTask kind 7 is posted only on the change from a call to no call,
                        // so repeated empty polls post nothing.
                        alfaGoForegroundService.handler.post(new ServiceTask(alfaGoForegroundService, 7));
                    }
                }
                catch (Exception exception) {
                    Log.w("AlfaGoLocation", "Polling panggilan " + alfaGoForegroundService.role + " gagal: " + exception.getMessage());
                }
                finally {
                    // Cleared on every outcome, including rejected statuses and exceptions, so the
                    // next poll can start.
                    alfaGoForegroundService.callRequestInFlight = false;
                }
                break;
            }
            case 1: {
                String requestUrl = this.url;
                AlfaGoForegroundService alfaGoForegroundService = this.service;
                String bearerToken = this.token;
                try {
                    URLConnection connection = new URL(requestUrl).openConnection();
                    HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setConnectTimeout(6000);
                    httpURLConnection.setReadTimeout(6000);
                    httpURLConnection.setRequestProperty("Accept", "application/json");
                    httpURLConnection.setRequestProperty("Authorization", "Bearer ".concat(bearerToken));
                    alfaGoForegroundService.applyDeviceHeaders(httpURLConnection);
                    int responseCode = httpURLConnection.getResponseCode();
                    InputStream inputStream;
                    if (200 <= responseCode && responseCode < 300) {
                        inputStream = httpURLConnection.getInputStream();
                    } else {
                        inputStream = httpURLConnection.getErrorStream();
                    }
                    String responseText;
                    if (inputStream != null) {
                        Charset charset = Charsets.UTF_8;
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                        try {
                            responseText = TextStreamsKt.readText(bufferedReader);
                        }
                        catch (Throwable throwable) {
                            try {
                                throw throwable;
                            }
                            finally {
                                CloseableKt.closeFinally(bufferedReader, throwable);
                            }
                        }
                        bufferedReader.close();
                    } else {
                        responseText = null;
                    }
                    if (responseText == null) {
                        responseText = "";
                    }
                    httpURLConnection.disconnect();
                    if (!(200 <= responseCode && responseCode < 300)) {
                        // As in the call poll, a rejected status is logged and the finally block
                        // still clears pollingPaused.
                        Log.w("AlfaGoLocation", "Polling persetujuan radius ditolak server dengan status " + responseCode + ": " + AlfaGoForegroundService.extractMessage(responseText));
                        break;
                    }
                    JSONObject data = new JSONObject(responseText).optJSONObject("data");
                    JSONArray notifications = data != null ? data.optJSONArray("notifications") : null;
                    // First pending radius approval request with valid ids
                    JSONObject approval = null;
                    if (notifications != null) {
                        int length = notifications.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject candidate = notifications.optJSONObject(i);
                            if (candidate == null || !Intrinsics.areEqual(candidate.optString("type"), "order_status_radius_approval_request")) {
                                continue;
                            }
                            JSONObject candidateData = candidate.optJSONObject("data");
                            if (candidateData == null) {
                                candidateData = new JSONObject();
                            }
                            // A notification whose data has no approvalStatus counts as pending.
                            String approvalStatus = candidateData.optString("approvalStatus", "pending");
                            int candidateRequestId = candidateData.optInt("requestId", 0);
                            // The order id comes from the notification's top level when positive,
                            // else from its data. For example, a top-level 0 with data orderId 42
                            // gives 42.
                            Integer candidateOrderId = candidate.optInt("orderId", 0);
                            if (!(candidateOrderId > 0)) {
                                candidateOrderId = null;
                            }
                            int resolvedOrderId = candidateOrderId != null ? candidateOrderId : candidateData.optInt("orderId", 0);
                            // The first notification of the right type that is pending and has a
                            // positive requestId and orderId is taken; later ones are not looked
                            // at.
                            if (Intrinsics.areEqual(approvalStatus, "pending") && candidateRequestId > 0 && resolvedOrderId > 0) {
                                approval = candidate;
                                break;
                            }
                        }
                    }
                    // With no pending approval, a remembered one is cleared and ServiceTask kind
                    // 10 is posted once; if none was remembered, nothing happens.
                    if (approval == null) {
                        if (alfaGoForegroundService.lastCallBody.length() <= 0) break;
                        alfaGoForegroundService.lastCallBody = "";
                        alfaGoForegroundService.handler.post(new ServiceTask(alfaGoForegroundService, 10));
                        break;
                    }
                    // The ids are read again from the chosen notification in the same way as in
                    // the loop.
                    JSONObject payload = approval.optJSONObject("data");
                    if (payload == null) {
                        payload = new JSONObject();
                    }
                    int requestId = payload.optInt("requestId", 0);
                    Integer approvalOrderId = approval.optInt("orderId", 0);
                    if (!(approvalOrderId > 0)) {
                        approvalOrderId = null;
                    }
                    int orderId = approvalOrderId != null ? approvalOrderId : payload.optInt("orderId", 0);
                    // For orderId 42 and requestId 7 the key is "42:7"; if it equals lastCallBody,
                    // this approval was already posted and nothing is posted again.
                    String notificationKey = orderId + ":" + requestId;
                    if (requestId <= 0 || orderId <= 0 || notificationKey.equals(alfaGoForegroundService.lastCallBody)) break;
                    alfaGoForegroundService.lastCallBody = notificationKey;
                    String title = approval.optString("title", "Konfirmasi status driver");
                    // The default title is used when StringsKt.isBlank(title) is true; the body below
                    // follows the same rule.
                    String notificationTitle = title != null && !StringsKt.isBlank(title) ? title : "Konfirmasi status driver";
                    String body = approval.optString("body", "");
                    String notificationBody = body != null && !StringsKt.isBlank(body) ? body : "Driver meminta persetujuan untuk melanjutkan status order.";
                    // The approval alert runs on the handler's thread with the ids and texts
                    // worked out here.
                    alfaGoForegroundService.handler.post(new DriverZoneAlertRunnable(alfaGoForegroundService, bearerToken, notificationTitle, notificationBody, orderId, requestId));
                }
                catch (Exception exception) {
                    Log.w("AlfaGoLocation", "Polling persetujuan radius gagal: " + exception.getMessage());
                }
                finally {
                    // Cleared on every outcome so the next approval poll can run.
                    alfaGoForegroundService.pollingPaused = false;
                }
                break;
            }
            case 2: {
                String url = this.url;
                AlfaGoForegroundService alfaGoForegroundService = this.service;
                String token = this.token;
                try {
                    // Passes the url and token fields, in that order, with availability true,
                    // reason "network_restored" and 4000. Only a true result clears
                    // networkErrorPending and teardownSent, which lets StateChangeTask report a
                    // later network loss again.
                    if (alfaGoForegroundService.patchAvailability(url, token, "restaurant", true, "network_restored", 4000)) {
                        alfaGoForegroundService.networkErrorPending = false;
                        alfaGoForegroundService.teardownSent = false;
                    }
                }
                finally {
                    // Cleared whether the patch succeeded, failed or threw, so StateChangeTask may
                    // start another restore.
                    alfaGoForegroundService.restoreInFlight = false;
                }
                break;
            }
            default: {
                String url = this.url;
                AlfaGoForegroundService alfaGoForegroundService = this.service;
                String token = this.token;
                try {
                    // On success, networkErrorPending stays true until a restore succeeds, which
                    // stops StateChangeTask from sending more error reports.
                    if (alfaGoForegroundService.patchAvailability(url, token, "restaurant", false, "network_error", 1500)) {
                        alfaGoForegroundService.networkErrorPending = true;
                    }
                }
                finally {
                    // Cleared on every outcome so a later loss can start another report.
                    alfaGoForegroundService.errorReportInFlight = false;
                }
            }
        }
    }
}
