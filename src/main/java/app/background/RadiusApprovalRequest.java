/*
 * Sends a yes or no answer for one radius approval of an order to the server, then finishes the
 * pending result. run builds the URL from the base URL, order id and approval id. It posts a JSON
 * body with only the approved flag, a bearer token and the device headers, and logs any reply
 * outside 2xx with part of the error body. Failures are logged rather than thrown, and the finally
 * block disconnects and invokes the finisher whether the call worked or not.
 */
package app.background;

import android.content.Context;
import android.util.Log;

import com.alrovo.alfago.AlfaGoForegroundService;

import io.Closeables;
import io.StreamReader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

import text.Charsets;
import text.StringUtils;

public final class RadiusApprovalRequest implements Runnable {
    public final Context context;
    public final PendingResultFinisher finisher;
    public final boolean approved;
    public final int orderId;
    public final String baseUrl;
    public final String token;
    public final int approvalId;

    /**
     * Parameter order differs from field order, so callers pass baseUrl, orderId, approvalId,
     * approved, finisher, token and then context.
     */
    public RadiusApprovalRequest(String baseUrl, int orderId, int approvalId, boolean approved, PendingResultFinisher finisher, String token, Context context) {
        this.context = context;
        this.finisher = finisher;
        this.approved = approved;
        this.orderId = orderId;
        this.baseUrl = baseUrl;
        this.token = token;
        this.approvalId = approvalId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            Context context = this.context;
            PendingResultFinisher pendingResultFinisher = this.finisher;
            boolean approved = this.approved;
            int orderId = this.orderId;
            String baseUrl = this.baseUrl;
            String token = this.token;
            int approvalId = this.approvalId;
            HttpURLConnection connection = null;
            try {
                try {
                    // The base is passed through trimEnd with '/' before the path is added. For
                    // example, base "B" with order 7 and approval 3 gives
                    // "B/orders/7/radius-approval/3/respond".
                    String url = StringUtils.trimEnd(baseUrl, '/') + "/orders/" + orderId + "/radius-approval/" + approvalId + "/respond";
                    // The body is {"approved":true} or {"approved":false}.
                    String body = new JSONObject().put("approved", approved).toString();
                    URLConnection openConnection = new URL(url).openConnection();
                    HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection;
                    httpURLConnection.setRequestMethod("POST");
                    // Connect and read are each limited to 6000 ms, so a stalled server ends the
                    // request and the finisher still runs.
                    httpURLConnection.setConnectTimeout(6000);
                    httpURLConnection.setReadTimeout(6000);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setRequestProperty("Accept", "application/json");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    // String.concat throws NullPointerException for a null token; the catch below
                    // logs it as a failure.
                    httpURLConnection.setRequestProperty("Authorization", "Bearer ".concat(token));
                    AlfaGoForegroundService.Companion.applyDeviceHeaders(context, httpURLConnection);
                    // From here on the connection is released when the request ends
                    connection = httpURLConnection;
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, Charsets.UTF_8);
                    // If the write fails, the writer is passed to closeFinally and the failure
                    // goes on to the outer catch.
                    try {
                        outputStreamWriter.write(body);
                    } catch (Throwable th) {
                        Closeables.closeFinally(outputStreamWriter, th);
                        throw th;
                    }
                    outputStreamWriter.close();
                    // getResponseCode sends the request and waits for the status, and any status
                    // outside 200 to 299 counts as a failure.
                    int responseCode = httpURLConnection.getResponseCode();
                    if (responseCode < 200 || responseCode >= 300) {
                        String errorBody = null;
                        // getErrorStream can return null when the server sent no error data, and
                        // the log then shows an empty body.
                        InputStream errorStream = httpURLConnection.getErrorStream();
                        if (errorStream != null) {
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(errorStream, Charsets.UTF_8), 8192);
                            try {
                                errorBody = StreamReader.readText(bufferedReader);
                            } catch (Throwable th) {
                                Closeables.closeFinally(bufferedReader, th);
                                throw th;
                            }
                            bufferedReader.close();
                        }
                        StringBuilder sb = new StringBuilder("Respons persetujuan radius ");
                        sb.append(approvalId);
                        sb.append(" gagal status ");
                        sb.append(responseCode);
                        sb.append(": ");
                        // The error body goes through truncate with a limit of 240, so a long
                        // reply does not fill the log line.
                        sb.append(StringUtils.truncate(240, errorBody == null ? "" : errorBody));
                        Log.w("AlfaGoLocation", sb.toString());
                    }
                } catch (Exception e) {
                    Log.w("AlfaGoLocation", "Respons persetujuan radius " + approvalId + " gagal: " + e.getMessage());
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                pendingResultFinisher.invoke();
            }
        } catch (Throwable th3) {
            //noinspection unchecked
            throw rethrowUnchecked(th3);
        }
    }

    /**
     * The cast to the type parameter lets a checked Throwable leave run undeclared. The
     * RuntimeException return type is never actually returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T) e;
    }
}
