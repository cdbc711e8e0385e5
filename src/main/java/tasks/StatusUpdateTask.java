package tasks;

import android.os.SystemClock;

import app.background.ServiceTask;

import com.alrovo.alfago.AlfaGoForegroundService;

import io.socket.client.Socket;

import kotlin.jvm.internal.Intrinsics;

/**
 * Applies restaurant status on the service handler, for the socket and token it was started with
 * (a replaced socket or changed token drops it). Kind 0: the socket connected; the status check
 * (ServiceTask 1) and a heartbeat follow. Kind 1: the status check's answer, whether the backend
 * has the restaurant online.
 */
public final class StatusUpdateTask implements Runnable {
    public final int kind;
    public final AlfaGoForegroundService service;
    public final Socket socket;
    public final String token;
    public final boolean online;

    public StatusUpdateTask(int kind, AlfaGoForegroundService service, Socket socket, String token, boolean online) {
        this.kind = kind;
        this.service = service;
        this.socket = socket;
        this.token = token;
        this.online = online;
    }

    @Override
    public final void run() {
        AlfaGoForegroundService service = this.service;
        if (service.realtimeSocket != this.socket || !Intrinsics.areEqual(service.accessToken, this.token)) {
            return;
        }
        if (this.kind == 0) {
            service.restaurantConnected = true;
            service.realtimeConnectedAt = SystemClock.elapsedRealtime();
            service.execute(new ServiceTask(service, 1));
            service.execute(new ServiceTask(service, 2));
        } else {
            service.restaurantOperationallyReady = this.online;
        }
        service.refreshStatus();
    }
}
