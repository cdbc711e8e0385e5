/*
 * Applies a new connection-availability value to the service, then saves and refreshes its state.
 * The same value is ignored unless force is set. Only a real change causes side effects: a driver
 * requests a heartbeat when the connection returns, and an online restaurant with a non-blank
 * access token starts a PollingTask on a new thread, kind 2 to report a restore or kind 3 to
 * report an error.
 */
package app.background;

import com.alrovo.alfago.AlfaGoForegroundService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StateChangeTask
implements Runnable {
    public final AlfaGoForegroundService service;
    public final boolean enabled;
    public final boolean force;

    public StateChangeTask(AlfaGoForegroundService alfaGoForegroundService, boolean enabled, boolean force) {
        this.service = alfaGoForegroundService;
        this.enabled = enabled;
        this.force = force;
    }

    @Override
    public final void run() {
        AlfaGoForegroundService alfaGoForegroundService = this.service;
        boolean enabled = this.enabled;
        boolean force = this.force;
        if (alfaGoForegroundService.connectionAvailable == enabled && !force) {
            return;
        }
        // With force and an unchanged value, the state is still saved and refreshed, but changed
        // is false, so no heartbeat or server report follows.
        boolean changed = alfaGoForegroundService.connectionAvailable != enabled;
        alfaGoForegroundService.connectionAvailable = enabled;
        if (changed && enabled && Intrinsics.areEqual(alfaGoForegroundService.role, "driver")) {
            alfaGoForegroundService.requestHeartbeat();
        }
        alfaGoForegroundService.saveState();
        alfaGoForegroundService.refreshStatus();
        // Restaurants report availability changes caused by the network to the server
        if (changed && Intrinsics.areEqual(alfaGoForegroundService.role, "restaurant") && alfaGoForegroundService.online && !StringsKt.isBlank(alfaGoForegroundService.accessToken)) {
            if (enabled) {
                // Prevents a second restore while one is running; PollingTask kind 2 clears the
                // flag when it ends.
                if (!alfaGoForegroundService.restoreInFlight) {
                    alfaGoForegroundService.restoreInFlight = true;
                    new Thread(new PollingTask(alfaGoForegroundService, alfaGoForegroundService.accessToken, alfaGoForegroundService.apiBaseUrl, 2)).start();
                }
            } else if (!alfaGoForegroundService.networkErrorPending && !alfaGoForegroundService.errorReportInFlight) {
                alfaGoForegroundService.errorReportInFlight = true;
                new Thread(new PollingTask(alfaGoForegroundService, alfaGoForegroundService.accessToken, alfaGoForegroundService.apiBaseUrl, 3)).start();
            }
        }
    }
}
