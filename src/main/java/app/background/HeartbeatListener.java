/*
 * Handles the server's acknowledgement of a heartbeat sent over a socket.io socket. When the reply
 * reports success, it copies the server's suggested heartbeat interval into the service's shared
 * throttle state. A reply is dropped unless this socket is still the service's realtimeSocket and
 * restaurantConnected is true, so an ack arriving on a replaced socket cannot change the timing.
 */
package app.background;

import com.alrovo.alfago.AlfaGoForegroundService;

import kotlin.collections.ArraysKt;

import org.json.JSONObject;

public final class HeartbeatListener
implements io.socket.client.Ack {
    public final AlfaGoForegroundService service;
    public final io.socket.client.Socket socket;

    public HeartbeatListener(AlfaGoForegroundService alfaGoForegroundService, io.socket.client.Socket socket) {
        this.service = alfaGoForegroundService;
        this.socket = socket;
    }

    @Override
    public final void call(Object... objectArray) {
        AlfaGoForegroundService alfaGoForegroundService = this.service;
        io.socket.client.Socket socket = this.socket;
        if (alfaGoForegroundService.realtimeSocket != socket || !alfaGoForegroundService.restaurantConnected) {
            return;
        }
        Object first = ArraysKt.firstOrNull(objectArray);
        JSONObject reply = first instanceof JSONObject ? (JSONObject) first : null;
        if (reply == null) {
            return;
        }
        if (!reply.optBoolean("success")) {
            return;
        }
        TimingState state = alfaGoForegroundService.heartbeatThrottle;
        JSONObject data = reply.optJSONObject("data");
        // 30 seconds is used when the reply has no data object or no heartbeatIntervalSeconds
        // field.
        int intervalSeconds = 30;
        if (data != null) {
            intervalSeconds = data.optInt("heartbeatIntervalSeconds", 30);
        }
        synchronized (state) {
            // Only intervals between 5 and 30 seconds are accepted
            if (5 <= intervalSeconds && intervalSeconds < 31) {
                // Seconds become milliseconds: 12 gives 12000. A value such as 3 or 45 leaves the
                // previous interval in place.
                state.intervalMillis = intervalSeconds * 1000L;
            }
        }
    }
}
