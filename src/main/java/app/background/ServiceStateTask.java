package app.background;

import com.alrovo.alfago.AlfaGoForegroundService;

import io.socket.client.Socket;

/**
 * Marks the restaurant not ready, on the service handler: kind 0 after a failed status check,
 * any other kind when the socket disconnected or failed to connect. Events of a replaced socket
 * are ignored.
 */
public final class ServiceStateTask implements Runnable {
    public final AlfaGoForegroundService service;
    public final Socket socket;
    public final int kind;

    public ServiceStateTask(AlfaGoForegroundService service, Socket socket, int kind) {
        this.service = service;
        this.socket = socket;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AlfaGoForegroundService service = this.service;
        if (service.realtimeSocket != this.socket) {
            return;
        }
        service.restaurantOperationallyReady = false;
        if (this.kind != 0) {
            service.restaurantConnected = false;
            service.realtimeConnectedAt = 0L;
        }
        service.refreshStatus();
    }
}
