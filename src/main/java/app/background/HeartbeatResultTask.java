package app.background;

import com.alrovo.alfago.AlfaGoForegroundService;

/**
 * Applies a driver heartbeat's outcome on the service handler. code is the HTTP status, or -1 when
 * the server was not reached. A reached server proves the connection, even if no network callback
 * said so; an unreached one counts only when the device also reports no network.
 */
public final class HeartbeatResultTask implements Runnable {
    public final AlfaGoForegroundService service;
    public final int code;

    public HeartbeatResultTask(AlfaGoForegroundService service, int code) {
        this.service = service;
        this.code = code;
    }

    @Override
    public final void run() {
        AlfaGoForegroundService service = this.service;
        if (!AlfaGoForegroundService.serviceRunning) {
            return;
        }
        if (this.code > 0) {
            if (!service.connectionAvailable) {
                new StateChangeTask(service, true, false).run();
            }
        } else if (service.connectionAvailable && !service.isNetworkAvailable()) {
            new StateChangeTask(service, false, false).run();
        }
    }
}
