package app.background;

import com.alrovo.alfago.AlfaGoForegroundService;

import kotlin.jvm.internal.Intrinsics;

/**
 * The periodic heartbeat of an online driver (HTTP, through requestHeartbeat) or restaurant (over
 * the realtime socket, ServiceTask 2). It reposts itself after the interval in heartbeatThrottle,
 * which the restaurant's heartbeat replies may change, until the service drops it.
 */
public final class HeartbeatThrottle implements Runnable {
    public final AlfaGoForegroundService service;

    public HeartbeatThrottle(AlfaGoForegroundService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        AlfaGoForegroundService service = this.service;
        if (!AlfaGoForegroundService.serviceRunning || service.heartbeatLoop != this) {
            return;
        }
        if (Intrinsics.areEqual(service.role, "restaurant")) {
            service.execute(new ServiceTask(service, 2));
        } else {
            service.requestHeartbeat();
        }
        service.handler.postDelayed(this, service.heartbeatIntervalMillis());
    }
}
