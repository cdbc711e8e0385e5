/*
 * Sends a call-reject request for an order to the backend on the calling thread, then runs an
 * optional callback. It POSTs a JSON body holding the callId to the order's call-reject endpoint
 * with a bearer token and the device headers. Non-2xx responses and caught exceptions are only
 * logged as warnings, with nothing returned to the caller. Disconnecting and invoking the callback
 * happen in the finally block, so both run on success, on an HTTP error and on a caught exception.
 */
package app.background;

import android.content.Context;
import android.util.Log;

import com.alrovo.alfago.AlfaGoForegroundService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class RejectCallRunnable implements Runnable {
    public final String baseUrl;
    public final int orderId;
    public final String callId;
    public final Function0 callback;
    public final String token;
    public final Context context;

    public RejectCallRunnable(int orderId, Context context, String baseUrl, String callId, String token, Function0 callback) {
        this.baseUrl = baseUrl;
        this.orderId = orderId;
        this.callId = callId;
        this.callback = callback;
        this.token = token;
        this.context = context;
    }

    @Override
    public final void run() {
        String baseUrl = this.baseUrl;
        int orderId = this.orderId;
        String callId = this.callId;
        Function0 callback = this.callback;
        String token = this.token;
        Context context = this.context;
        HttpURLConnection connection = null;
        try {
            // Trailing slashes are stripped from the base so the path has a single separator; a
            // base ending in "api/" with orderId 12 gives "api/orders/12/call-reject".
            String requestUrl = StringsKt.trimEnd(baseUrl, '/') + "/orders/" + orderId + "/call-reject";
            String requestBody = new JSONObject().put("callId", callId).toString();
            URLConnection urlConnection = new URL(requestUrl).openConnection();
            HttpURLConnection openedConnection = (HttpURLConnection) urlConnection;
            openedConnection.setRequestMethod("POST");
            // Connect and read each have a 6 second timeout, so an unresponsive server can hold
            // this thread for about 12 seconds before the exception path runs.
            openedConnection.setConnectTimeout(6000);
            openedConnection.setReadTimeout(6000);
            openedConnection.setDoOutput(true);
            openedConnection.setRequestProperty("Accept", "application/json");
            openedConnection.setRequestProperty("Content-Type", "application/json");
            openedConnection.setRequestProperty("Authorization", "Bearer ".concat(token));
            AlfaGoForegroundService.Companion.applyDeviceHeaders(context, openedConnection);
            // Assigned only after setup succeeds; if openConnection or the cast fails, connection
            // stays null and the finally block skips disconnect.
            connection = openedConnection;
            Charset charset = Charsets.UTF_8;
            // The writer is closed on both paths; on failure closeFinally keeps the original
            // exception even if closing also throws.
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), charset);
            try {
                writer.write(requestBody);
            } catch (Throwable e) {
                CloseableKt.closeFinally(writer, e);
                throw e;
            }
            writer.close();
            // getResponseCode completes the request and waits for the reply; any 2xx status counts
            // as success and is not logged.
            int responseCode = connection.getResponseCode();
            if (!(200 <= responseCode && responseCode < 300)) {
                String responseBody = null;
                // When getErrorStream is null the log shows an empty body; otherwise the body is
                // cut to its first 240 characters.
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream, charset), 8192);
                    try {
                        responseBody = TextStreamsKt.readText(reader);
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(reader, e);
                        throw e;
                    }
                    reader.close();
                }
                Log.w("AlfaGoLocation",
                        "Tolak panggilan " + callId + " gagal status " + responseCode + ": "
                        + StringsKt.take(responseBody == null ? "" : responseBody, 240));
            }
        } catch (Exception e) {
            Log.w("AlfaGoLocation", "Tolak panggilan " + callId + " gagal: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (callback != null) {
                callback.invoke();
            }
        }
    }
}
