/*
 * Runs one job for the foreground service, chosen by opcode, as a Runnable given to a thread or
 * handler. Opcode 0 patches availability, 1 posts a task-removed event with the service's status
 * flags, 2 and 3 poll the driver and restaurant order endpoints, and any other opcode shows an
 * order alert. The two poll branches share the service's lastOrderId so each new order is reported
 * once. Their follow-up work goes to the service's handler: a new RequestTask for the alert, a
 * DeferredTask with a message, or a ServiceTask that cancels a notification. The three string
 * fields change meaning with the opcode.
 */
package app.background;

import android.os.Handler;
import android.util.Log;

import app.lifecycle.hooks.DeferredTask;

import com.alrovo.alfago.AlfaGoForegroundService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import io.Closeables;
import io.StreamReader;
import text.Charsets;
import text.StringUtils;
import text.TextCompare;

public final class RequestTask implements Runnable {
    /**
     * Selects the branch in run(): 0, 1, 2, 3, or any other value for the alert branch.
     */
    public final int opcode;

    public final AlfaGoForegroundService service;

    /**
     * Holds the first patchAvailability argument for opcode 0, the role for opcode 1 and the alert
     * branch, and the request URL for the two polls.
     */
    public final String opstring;

    /**
     * Holds the base URL for opcode 1, the bearer token for the polls, and the alert message for
     * the alert branch.
     */
    public final String argument1;

    /**
     * Holds the access token for opcode 1, the fetch-source header value for the polls, and the
     * alert title for the alert branch.
     */
    public final String argument2;

    /**
     * Always builds an opcode 1 task, the task-removed event. The service is the third parameter
     * here but the second in the other constructor.
     */
    public RequestTask(String opstring, String argument1, AlfaGoForegroundService service, String argument2) {
        this.opcode = 1;
        this.opstring = opstring;
        this.argument1 = argument1;
        this.service = service;
        this.argument2 = argument2;
    }

    /**
     * General form used for every other opcode, including the alert task that the driver poll
     * posts.
     */
    public RequestTask(int opcode, AlfaGoForegroundService service, String opstring, String argument1, String argument2) {
        this.opcode = opcode;
        this.service = service;
        this.opstring = opstring;
        this.argument1 = argument1;
        this.argument2 = argument2;
    }

    @Override
    public final void run() {
        try {
            switch (this.opcode) {
                case 0: {
                    AlfaGoForegroundService service = this.service;
                    // The 1.5 second timeout is passed through to patchAvailability. apiBaseUrl is
                    // read from the service when the task runs, not when it is built.
                    int timeoutMs = 1500;
                    service.patchAvailability(this.opstring, service.apiBaseUrl, this.argument1, false, this.argument2, timeoutMs);
                    break;
                }

                case 1: {
                    AlfaGoForegroundService service3 = this.service;
                    String url = this.opstring;
                    String token = this.argument1;
                    String accessToken = this.argument2;

                    HttpURLConnection errorStream = null;
                    try {
                        String path;
                        // Only the exact text "restaurant" picks the restaurant path; any other
                        // role goes to the driver path.
                        if (url.equals("restaurant")) {
                            path = "/restaurants/me/app-events/task-removed";
                        } else {
                            path = "/drivers/me/app-events/task-removed";
                        }

                        // Trailing slashes are trimmed from the base first. For example, a base
                        // ending in "/api/" gives ".../api/drivers/me/app-events/task-removed"
                        // rather than a double slash.
                        URL urlCustomer = new URL(StringUtils.trimEnd(token, '/') + path);
                        // Snapshot of the service's flags at the moment this runs, sent as the
                        // event body.
                        String jsonPayload = new JSONObject()
                                .put("online", service3.online)
                                .put("busy", service3.busy)
                                .put("connectionAvailable", service3.connectionAvailable)
                                .put("overlayVisible", service3.overlayVisible)
                                .put("acceptsRideOrders", service3.acceptsRideOrders)
                                .put("acceptsCarOrders", service3.acceptsCarOrders)
                                .put("acceptsFoodOrders", service3.acceptsFoodOrders)
                                .put("acceptsSendOrders", service3.acceptsSendOrders)
                                .toString();

                        URLConnection urlConnection = urlCustomer.openConnection();
                        HttpURLConnection httpCustomer = (HttpURLConnection) urlConnection;

                        httpCustomer.setRequestMethod("POST");
                        // Connect and read timeouts are both 1.5 seconds, so this call stays
                        // short.
                        httpCustomer.setConnectTimeout(1500);
                        httpCustomer.setReadTimeout(1500);
                        httpCustomer.setDoOutput(true);
                        httpCustomer.setRequestProperty("Accept", "application/json");
                        httpCustomer.setRequestProperty("Content-Type", "application/json");
                        httpCustomer.setRequestProperty("Authorization", "Bearer ".concat(accessToken));
                        httpCustomer.setRequestProperty("X-AlfaGo-Exit-Reason", "task_removed");

                        service3.applyDeviceHeaders(httpCustomer);
                        errorStream = httpCustomer;

                        // If write fails, the writer is closed with the original error attached
                        // and that error is rethrown. On success it is closed once below, which
                        // flushes the body.
                        OutputStreamWriter writer = new OutputStreamWriter(httpCustomer.getOutputStream(), Charsets.DEFAULT);
                        try {
                            writer.write(jsonPayload);
                        } catch (Throwable e) {
                            try {
                                throw e;
                            } finally {
                                Closeables.closeFinally(writer, e);
                            }
                        }
                        writer.close();
                        // Reading the input stream completes the request. The body is ignored and
                        // the stream is closed at once. For an error status HttpURLConnection
                        // throws here, and the catch below logs it.
                        InputStream inputStream = httpCustomer.getInputStream();
                        if (inputStream != null)
                            inputStream.close();
                    } catch (Exception e) {
                        // Any failure is only logged; the event is not retried.
                        Log.w("AlfaGoLocation", "Catat event recent apps " + url + " gagal: " + e.getMessage());
                    } finally {
                        if (errorStream != null) {
                            errorStream.disconnect();
                        }
                    }
                    break;
                }

                case 2: {
                    AlfaGoForegroundService service4 = this.service;
                    String url2 = this.opstring;
                    String token2 = this.argument1;
                    String fetchSource = this.argument2;
                    try {
                        URL urlDriver = new URL(url2);
                        URLConnection urlConnection = urlDriver.openConnection();
                        HttpURLConnection httpDriver = (HttpURLConnection) urlConnection;
                        httpDriver.setRequestMethod("GET");
                        // Both polls allow 10 seconds each for connect and for read.
                        httpDriver.setConnectTimeout(10000);
                        httpDriver.setReadTimeout(10000);
                        httpDriver.setRequestProperty("Accept", "application/json");
                        httpDriver.setRequestProperty("Authorization", "Bearer ".concat(token2));
                        service4.applyDeviceHeaders(httpDriver);
                        Handler mainHandler = service4.handler;
                        httpDriver.setRequestProperty("X-AlfaGo-Fetch-Source", fetchSource);

                        // getResponseCode sends the request. The body then comes from the input
                        // stream for 2xx and from the error stream otherwise; the error stream may
                        // be null.
                        int responseCode = httpDriver.getResponseCode();
                        InputStream inputStream;
                        if (200 <= responseCode && responseCode < 300) {
                            inputStream = httpDriver.getInputStream();
                        } else {
                            inputStream = httpDriver.getErrorStream();
                        }

                        String responseBody;
                        if (inputStream == null) {
                            responseBody = null;
                        } else {
                            InputStreamReader reader = new InputStreamReader(inputStream, Charsets.DEFAULT);
                            BufferedReader bufferedReader = new BufferedReader(reader, 8192);
                            try {
                                // Same close pattern as the writer above: closed with the error on
                                // failure, closed once below on success.
                                responseBody = StreamReader.readText(bufferedReader);
                            } catch (Throwable e) {
                                try {
                                    throw e;
                                } finally {
                                    Closeables.closeFinally(bufferedReader, e);
                                }
                            }
                            bufferedReader.close();
                        }

                        // A missing body becomes empty text. For a 2xx response that makes the
                        // JSON parse throw, and the outer catch logs it.
                        if (responseBody == null) {
                            responseBody = "";
                        }

                        boolean successV3 = false;

                        // Disconnected before parsing, since the whole body is already held in
                        // responseBody.
                        httpDriver.disconnect();
                        // Only 200 to 299 count as success. 1xx and 3xx statuses fall to the
                        // logging branch like errors.
                        if (200 > responseCode) {
                            successV3 = false;
                        } else if (responseCode < 300) {
                            successV3 = true;
                        }

                        if (successV3) {
                            // Only the first entry of data.orders is examined. A missing data
                            // object, orders array or first entry all lead to order id 0.
                            JSONObject dataDriver = new JSONObject(responseBody).optJSONObject("data");
                            JSONArray ordersDriver = dataDriver != null ? dataDriver.optJSONArray("orders") : null;
                            JSONObject activeDriver = ordersDriver != null ? ordersDriver.optJSONObject(0) : null;

                            int orderIdDriver = activeDriver != null ? activeDriver.optInt("id", 0) : 0;

                            // The note is trimmed, and empty text or the literal "null" in any
                            // case becomes null. With no active order it is already null.
                            String noteDriver = activeDriver != null ? activeDriver.optString("note", "") : null;
                            if (noteDriver == null || (noteDriver = StringUtils.trim(noteDriver).toString()) == null || noteDriver.length() == 0 || noteDriver.equalsIgnoreCase("null")) {
                                noteDriver = null;
                            }

                            String serviceTypeNullable = activeDriver != null ? activeDriver.optString("serviceType", "") : null;

                            String serviceTypeDriver = serviceTypeNullable;
                            // With no active order, the service type becomes empty text.
                            serviceTypeDriver = serviceTypeDriver != null ? serviceTypeDriver : "";

                            // Maps the service type to a sound role: send, food or car when
                            // matched, and ride for anything else, empty text included.
                            String roleDriver = StringUtils.matches(serviceTypeDriver, "send", true) ? "send"
                                    : (StringUtils.matches(serviceTypeDriver, "food", true) ? "food"
                                    : (!StringUtils.matches(serviceTypeDriver, "car", true) ? "ride" : "car"));

                            // Alerts only for a positive id that differs from the last one seen,
                            // then stores it. For example, with lastOrderId 0, id 42 alerts; a
                            // later poll returning 42 does nothing; a later 0 resets the state.
                            if (orderIdDriver > 0 && orderIdDriver != service4.lastOrderId) {
                                service4.lastOrderId = orderIdDriver;
                                // Opcode 4 falls into the alert branch of run() on the handler's
                                // thread. The note becomes the message and the raw service type
                                // becomes the title.
                                mainHandler.post(new RequestTask(
                                        4,
                                        service4,
                                        roleDriver,
                                        noteDriver,
                                        serviceTypeDriver));
                            } else if (orderIdDriver == 0) {
                                // No active order: resetting to 0 lets a returning order alert
                                // again, and opcode 9 cancels the order notification. A negative
                                // or repeated id does neither.
                                service4.lastOrderId = 0;
                                mainHandler.post(new ServiceTask(service4, 9));
                            }

                        } else {
                            // A non-2xx status is logged together with the message extracted from
                            // the error body.
                            Log.w("AlfaGoLocation", "Polling order driver ditolak server dengan status " + responseCode + ": " + AlfaGoForegroundService.extractMessage(responseBody));
                        }
                    } catch (Throwable e) {
                        // Catches Throwable, so JSON errors and failures in the follow-up setup
                        // are logged here rather than escaping.
                        Log.w("AlfaGoLocation", "Polling order driver gagal: " + e.getMessage());
                    }
                    break;
                }

                case 3: {
                    AlfaGoForegroundService service5 = this.service;
                    String url3 = this.opstring;
                    String token3 = this.argument1;
                    String fetchSource = this.argument2;

                    try {
                        URL urlRestaurant = new URL(url3);
                        URLConnection urlConnection = urlRestaurant.openConnection();
                        HttpURLConnection httpRestaurant = (HttpURLConnection) urlConnection;
                        httpRestaurant.setRequestMethod("GET");
                        httpRestaurant.setConnectTimeout(10000);
                        httpRestaurant.setReadTimeout(10000);
                        httpRestaurant.setRequestProperty("Accept", "application/json");
                        httpRestaurant.setRequestProperty("Authorization", "Bearer ".concat(token3));
                        service5.applyDeviceHeaders(httpRestaurant);
                        Handler handlerRestaurant = service5.handler;
                        httpRestaurant.setRequestProperty("X-AlfaGo-Fetch-Source", fetchSource);

                        int responseCodeRestaurant = httpRestaurant.getResponseCode();
                        InputStream inputStreamRestaurant;
                        if (200 <= responseCodeRestaurant && responseCodeRestaurant < 300) {
                            inputStreamRestaurant = httpRestaurant.getInputStream();
                        } else {
                            inputStreamRestaurant = httpRestaurant.getErrorStream();
                        }

                        String responseBody;
                        if (inputStreamRestaurant == null) {
                            responseBody = null;
                        } else {
                            InputStreamReader inputStreamReader = new InputStreamReader(inputStreamRestaurant, Charsets.DEFAULT);
                            BufferedReader reader = new BufferedReader(inputStreamReader, 8192);
                            try {
                                responseBody = StreamReader.readText(reader);
                            } catch (Throwable t) {
                                try {
                                    throw t;
                                } finally {
                                    Closeables.closeFinally(reader, t);
                                }
                            }
                            reader.close();
                        }

                        if (responseBody == null) {
                            responseBody = "";
                        }

                        // True only for 200 to 299. Below 200 it stays false without checking the
                        // upper bound.
                        boolean isSuccessCode = false;
                        if (200 <= responseCodeRestaurant) {
                            isSuccessCode = responseCodeRestaurant < 300;
                        }

                        // Disconnected before parsing, as in the driver poll.
                        httpRestaurant.disconnect();
                        if (isSuccessCode) {
                            JSONObject json = new JSONObject(responseBody);
                            JSONObject data = json.optJSONObject("data");
                            JSONArray items = data != null ? data.optJSONArray("orders") : null;
                            JSONObject activeOrder = null;

                            // First order still waiting for the restaurant to accept it
                            if (items != null) {
                                int pos = 0;
                                for (int count = items.length(); pos < count; ++pos) {
                                    JSONObject value = items.optJSONObject(pos);
                                    if (value != null) {
                                        String status = value.optString("status", "");
                                        Object object = value.opt("restaurantAcceptedAt");
                                        boolean bool;
                                        // restaurantAcceptedAt counts as set only when present,
                                        // not JSON null, not blank and not the text "null". So
                                        // {"status":"requested","restaurantAcceptedAt":null} still
                                        // counts as waiting.
                                        if (object != null && !object.equals(JSONObject.NULL)) {
                                            String acceptedAt = object.toString();
                                            bool = !StringUtils.isBlank(acceptedAt) && !TextCompare.areEqual(object.toString(), "null");
                                        } else {
                                            bool = false;
                                        }

                                        // The status must equal "requested" exactly. The loop
                                        // stops at the first match, so later waiting orders are
                                        // ignored until this one is accepted or gone.
                                        if (TextCompare.areEqual(status, "requested") && !bool) {
                                            activeOrder = value;
                                            break;
                                        }
                                    }
                                }
                            }
                            // When no order is waiting the id is 0, which clears state below.
                            int orderId = activeOrder != null ? activeOrder.optInt("id", 0) : 0;

                            if (orderId > 0 && orderId != service5.lastOrderId) {
                                String summaryNormalized = activeOrder != null ? activeOrder.optString("itemsSummary", "") : null;

                                // Blank summaries, and the literal "null" in any case, are treated
                                // as absent; the order code gets the same treatment below.
                                if (summaryNormalized == null || StringUtils.isBlank(summaryNormalized) || summaryNormalized.equalsIgnoreCase("null")) {
                                    summaryNormalized = null;
                                }

                                String codeNormalized = activeOrder != null ? activeOrder.optString("orderCode", "") : null;

                                if (codeNormalized == null || StringUtils.isBlank(codeNormalized) || codeNormalized.equalsIgnoreCase("null")) {
                                    codeNormalized = null;
                                }

                                String message;

                                // The message prefers the items summary, passed through truncate
                                // with limit 120, then the order code, then a fixed text.
                                if (summaryNormalized != null && !StringUtils.isBlank(summaryNormalized)) {
                                    message = "Pesanan: " + StringUtils.truncate(120, summaryNormalized);
                                } else if (codeNormalized != null && !StringUtils.isBlank(codeNormalized)) {
                                    message = "Order " + codeNormalized + " perlu dikonfirmasi.";
                                } else {
                                    message = "Ada pesanan baru yang perlu dikonfirmasi.";
                                }

                                // Stored before posting, so the next poll for the same order is
                                // skipped even while the alert is still queued.
                                service5.lastOrderId = orderId;
                                // DeferredTask opcode 11 receives the message on the handler's
                                // thread.
                                handlerRestaurant.post(new DeferredTask(11, service5, message));
                            } else if (orderId == 0) {
                                service5.lastOrderId = 0;
                                // Opcode 8 cancels the order notification, the same call the
                                // driver poll reaches through opcode 9.
                                handlerRestaurant.post(new ServiceTask(service5, 8));
                            }

                        } else {
                            Log.w("AlfaGoLocation", "Polling order restoran ditolak server dengan status " + responseCodeRestaurant + ": " + AlfaGoForegroundService.extractMessage(responseBody));
                        }
                    } catch (Throwable e) {
                        Log.w("AlfaGoLocation", "Polling order restoran gagal: " + e.getMessage());
                    }
                    break;
                }

                // Handles opcode 4 and every other unmatched value. Both the sound role and the
                // sound URI are looked up for "driver" together with the role held in opstring.
                default: {
                    AlfaGoForegroundService service6 = this.service;
                    String role = this.opstring;
                    String message = this.argument1;
                    String title = this.argument2;
                    AlfaGoForegroundService.Companion companion = AlfaGoForegroundService.companion;
                    AlfaGoForegroundService.Companion.showOrderAlert(companion,
                            service6,
                            null,
                            null,
                            message,
                            AlfaGoForegroundService.Companion.soundRoleFor(service6, "driver", role),
                            AlfaGoForegroundService.Companion.resolveSoundUriFor(service6, "driver", role),
                            true,
                            false,
                            title,
                            null,
                            null,
                            false, 3590);
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure from a branch leaves run() as the original throwable, not wrapped, by
            // way of rethrow.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged, since run() cannot declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
