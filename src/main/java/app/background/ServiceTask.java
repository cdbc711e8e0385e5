/*
 * Runs one short job for the foreground service, chosen by opcode. The jobs are heartbeats, a
 * restaurant online check, refreshing the overlay icon and status notification, draining the
 * pending driver location to the server, and clearing order state or notifications. It shares
 * state with the service: the single pending-location slot guarded by locationGuard, the
 * orderPollPending and heartbeatScheduled flags, and the handler that receives follow-up tasks.
 * The restaurant check's result is not applied here; it is handed to StatusUpdateTask or
 * ServiceStateTask on that handler.
 */
package app.background;

import android.app.NotificationManager;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;

import com.alrovo.alfago.AlfaGoForegroundService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.bridge.UrlBuilder;
import io.Closeables;
import io.StreamReader;
import io.socket.client.Socket;
import tasks.StatusUpdateTask;
import text.Charsets;
import text.StringUtils;
import util.ObjectUtils;

public final class ServiceTask implements Runnable
{
    /**
     * Selects the branch in run(). Opcodes 8 and 9 both cancel the order notification; any value
     * above 9, or negative, cancels the food notification.
     */
    public final int opcode;

    public final AlfaGoForegroundService service;

    public ServiceTask(AlfaGoForegroundService service, int n) {
        this.opcode = n;
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            switch (this.opcode) {

                case 0: {
                    AlfaGoForegroundService service = this.service;
                    // Heartbeat with argument false. Opcode 3 passes true and also clears the
                    // order poll flag.
                    service.throttledHeartbeat(false);
                    break;
                }

                case 1: {
                    AlfaGoForegroundService service = this.service;
                    // Runs only for a connected restaurant session with a non-blank token;
                    // otherwise this opcode does nothing.
                    if (service.restaurantConnected && ObjectUtils.areEqual(service.role, "restaurant") && !StringUtils.isBlank(service.accessToken)) {
                        // Socket and token are read once here and passed on, so the follow-up task
                        // sees the values from when the check started.
                        final Socket socket = service.realtimeSocket;
                        final String token = service.accessToken;
                        HttpURLConnection conn = null;
                        try {
                            final URL url = new URL(StringUtils.trimEnd(service.apiBaseUrl, '/') + "/restaurants/me");
                            final URLConnection rawConnection = url.openConnection();
                            final HttpURLConnection httpConnection = (HttpURLConnection) rawConnection;
                            httpConnection.setConnectTimeout(5000);
                            httpConnection.setReadTimeout(5000);
                            httpConnection.setRequestProperty("Accept", "application/json");
                            httpConnection.setRequestProperty("Authorization", "Bearer " + token);
                            service.applyDeviceHeaders(httpConnection);
                            conn = httpConnection;
                            // No request method is set, so HttpURLConnection sends a GET.
                            final int responseCode = httpConnection.getResponseCode();
                            final boolean online;
                            // online is true only for a 2xx body whose
                            // data.restaurant.availabilityStatus equals "online". Any other status
                            // code gives false rather than an error.
                            if (200 <= responseCode && responseCode < 300) {
                                final InputStream inputStream = httpConnection.getInputStream();
                                final InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charsets.DEFAULT);
                                final BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                                final String text;
                                try {
                                    text = StreamReader.readText(bufferedReader);
                                } catch (Throwable t2) {
                                    try {
                                        throw t2;
                                    } finally {
                                        Closeables.closeFinally(bufferedReader, t2);
                                    }
                                }
                                bufferedReader.close();

                                // A missing data or restaurant object leaves str null, which does
                                // not equal "online".
                                final JSONObject data = new JSONObject(text).optJSONObject("data");
                                JSONObject restaurant;
                                String str;
                                if (data != null && (restaurant = data.optJSONObject("restaurant")) != null) {
                                    str = restaurant.optString("availabilityStatus");
                                } else {
                                    str = null;
                                }
                                online = ObjectUtils.areEqual(str, "online");
                            } else {
                                online = false;
                            }

                            // The result goes to StatusUpdateTask opcode 1 on the handler's
                            // thread.
                            service.handler.post(new StatusUpdateTask(1, service, socket, token, online));
                        }
                        catch (Exception ex) {
                            // Network or parse failures post ServiceStateTask opcode 0 instead of
                            // a status update.
                            service.handler.post(new ServiceStateTask(service, socket, 0));
                        }
                        finally {
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                    break;
                }

                case 2: {
                    AlfaGoForegroundService service3 = this.service;

                    service3.sendRestaurantHeartbeat();
                    break;
                }

                case 3: {
                    AlfaGoForegroundService service4 = this.service;
                    AtomicBoolean orderPollPending = service4.orderPollPending;
                    try {
                        // The finally block clears orderPollPending even when the heartbeat
                        // throws, so the flag cannot stay set after a failure.
                        service4.throttledHeartbeat(true);
                    } finally {
                        orderPollPending.set(false);
                    }
                    break;
                }

                case 4: {
                    AlfaGoForegroundService service5 = this.service;
                    // Skipped once the static serviceRunning flag is false.
                    if (AlfaGoForegroundService.serviceRunning) {
                        FrameLayout overlayLayout = service5.overlayLayout;
                        if (overlayLayout != null) {
                            service5.refreshOverlayIcon(overlayLayout);
                        }

                        // Customers get no status notification. For other roles, notifying again
                        // with id 1101 replaces the existing notification with a freshly built
                        // one.
                        if (!ObjectUtils.areEqual(service5.role, "customer")) {
                            Object notificationService = service5.getSystemService("notification");
                            NotificationManager manager = (NotificationManager) notificationService;
                            manager.notify(1101, service5.buildStatusNotification());
                        }
                    }
                    break;
                }

                case 5: {
                    AlfaGoForegroundService service = this.service;
                    // Uploads queued locations until the thread is interrupted or nothing is pending
                    while (!Thread.currentThread().isInterrupted()) {
                        Location location;
                        // Takes and clears the single pending location under locationGuard. When
                        // none is left, locationPending is reset inside the same lock, so the slot
                        // and the flag agree when the loop ends.
                        synchronized (service.locationGuard) {
                            location = service.pendingLocation;
                            service.pendingLocation = null;
                            if (location == null) {
                                service.locationPending = false;
                            }
                        }

                        if (location != null) {
                            String token = service.accessToken;
                            token = StringUtils.isBlank(token) ? null : token;
                            // Without a token, the location just taken is dropped and the loop
                            // checks for another.
                            if (token == null) continue;

                            String endpoint = UrlBuilder.concat(StringUtils.trimEnd(service.apiBaseUrl, '/'), "/drivers/me/location");

                            JSONObject body = new JSONObject();
                            body.put("latitude", location.getLatitude());
                            body.put("longitude", location.getLongitude());

                            // Heading, speed and accuracy are sent only when the Location has
                            // them; for example, a fix without a bearing omits heading.
                            if (location.hasBearing()) {
                                body.put("heading", Float.valueOf(location.getBearing()));
                            }

                            if (location.hasSpeed()) {
                                body.put("speed", Float.valueOf(location.getSpeed()));
                            }

                            if (location.hasAccuracy()) {
                                body.put("accuracy", Float.valueOf(location.getAccuracy()));
                            }

                            // API 31 and above use isMock, older releases isFromMockProvider. The
                            // mock key is sent only when true.
                            boolean isMock = Build.VERSION.SDK_INT >= 31 ? location.isMock() : location.isFromMockProvider();
                            if (isMock) {
                                body.put("mock", true);
                            }

                            String payloadStr = body.toString();

                            HttpURLConnection connection = null;
                            try {
                                URL url = new URL(endpoint);
                                URLConnection raw = url.openConnection();
                                HttpURLConnection httpConn = (HttpURLConnection) raw;

                                httpConn.setRequestMethod("POST");
                                httpConn.setConnectTimeout(8000);
                                httpConn.setReadTimeout(8000);
                                httpConn.setDoOutput(true);
                                httpConn.setRequestProperty("Accept", "application/json");
                                httpConn.setRequestProperty("Content-Type", "application/json");
                                httpConn.setRequestProperty("Authorization", "Bearer " + token);
                                httpConn.setRequestProperty("X-AlfaGo-Location-Source", "android_fused_service");
                                service.applyDeviceHeaders(httpConn);
                                connection = httpConn;

                                OutputStreamWriter writer = new OutputStreamWriter(httpConn.getOutputStream(), Charsets.DEFAULT);
                                try {
                                    writer.write(payloadStr);
                                } catch (Throwable t) {
                                    try {
                                        throw t;
                                    } finally {
                                        Closeables.closeFinally(writer, t);
                                    }
                                }
                                writer.close();

                                // The status is read after the body is written. 2xx bodies are
                                // read and discarded; other bodies are logged with the extracted
                                // message.
                                int code = httpConn.getResponseCode();
                                boolean success = (200 <= code && code < 300);
                                InputStream input = success ? httpConn.getInputStream() : httpConn.getErrorStream();

                                String message = null;
                                if (input != null) {
                                    InputStreamReader reader = new InputStreamReader(input, Charsets.DEFAULT);
                                    BufferedReader br = new BufferedReader(reader, 8192);
                                    try {
                                        message = StreamReader.readText(br);
                                    } catch (Throwable t) {
                                        try {
                                            throw t;
                                        } finally {
                                            Closeables.closeFinally(br, t);
                                        }
                                    }
                                    br.close();
                                }

                                if (message == null) {
                                    message = "";
                                }

                                if (!success) {
                                    Log.w("AlfaGoLocation", "Upload lokasi driver ditolak server dengan status " + code + ": " + AlfaGoForegroundService.extractMessage(message));
                                }
                            } catch (Exception e) {
                                // Failures are logged and the loop moves on to the next pending
                                // location.
                                Log.w("AlfaGoLocation", "Upload lokasi driver gagal", e);
                            } finally {
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }

                        } else {
                            // Nothing pending: leave the loop.
                            break;
                        }
                    }

                    break;
                }

                case 6:
                    // Clears the service's heartbeatScheduled flag.
                    this.service.heartbeatScheduled = false;
                    break;

                case 7: {
                    AlfaGoForegroundService localServiceX = this.service;
                    AlfaGoForegroundService.Companion.clearOrderState(localServiceX);
                    break;
                }

                case 8: {
                    AlfaGoForegroundService localServiceY = this.service;
                    // The restaurant order poll posts this opcode when no order is waiting.
                    AlfaGoForegroundService.Companion.cancelOrderNotification(localServiceY);
                    break;
                }

                case 9: {
                    AlfaGoForegroundService localServiceCarA = this.service;
                    // The driver order poll posts this opcode when no order is active; it makes
                    // the same call as opcode 8.
                    AlfaGoForegroundService.Companion.cancelOrderNotification(localServiceCarA);
                    break;
                }

                default: {
                    AlfaGoForegroundService localServiceCarB = this.service;
                    // Any opcode above 9, or negative, ends here.
                    AlfaGoForegroundService.Companion.cancelFoodNotification(localServiceCarB);
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged, since run() cannot declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
