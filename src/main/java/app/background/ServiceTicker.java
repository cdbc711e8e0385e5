/*
 * Two repeating jobs, picked by kind, that reschedule themselves on the service's handler. Kind 0
 * is a ride watchdog that runs every 8 seconds while ridePollScheduled is set. Kind 1 is a status
 * poll that posts a network check every 4 seconds while statusPolling is set. Clearing either flag
 * stops the loop at its next run, because the flag is read again before rescheduling.
 */
package app.background;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import checks.ObjectUtils;

import com.alrovo.alfago.AlfaGoForegroundService;

import text.TextChecks;

public final class ServiceTicker implements Runnable {
    public final AlfaGoForegroundService service;
    public final int kind;

    public ServiceTicker(AlfaGoForegroundService alfaGoForegroundService, int i) {
        switch (i) {
            case 0:
                this.kind = i;
                this.service = alfaGoForegroundService;
                break;
            default:
                this.kind = i;
                this.service = alfaGoForegroundService;
                break;
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Re-registers location updates when no fix has arrived for too long.
                AlfaGoForegroundService service = this.service;
                // When polling is off the job returns without rescheduling, which ends the loop.
                if (service.ridePollScheduled) {
                    // Only an online driver with a non-blank access token gets checked.
                    if (ObjectUtils.areEqual(service.role, "driver") && service.online && !TextChecks.isBlank(service.accessToken)) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // The newer of the last request and the last fix counts as the latest
                        // activity.
                        long max = Math.max(service.locationRequestTime, service.lastFixTime);
                        // Busy drivers get a tighter limit: if that time was 10000 and now is
                        // 27000, the 17000 gap passes the busy limit of 15000 and re-registers,
                        // but stays under the idle limit of 20000.
                        long staleAfter = service.busy ? 15000L : 20000L;
                        // Updates also re-register if they were never marked active, or if no
                        // request or fix time has been recorded yet.
                        if (!service.locationUpdatesActive || max <= 0 || elapsedRealtime - max >= staleAfter) {
                            long interval = service.busy ? 4000L : 5000L;
                            Log.w("RideLocation", "Pembaruan lokasi macet, mendaftarkan ulang fused location");
                            service.requestLocationUpdates(interval, true);
                        }
                    }
                    AlfaGoForegroundService service2 = this.service;
                    // The flag is read again because re-registering may have changed it.
                    if (service2.ridePollScheduled) {
                        service2.handler.postDelayed(this, 8000L);
                        return;
                    }
                    return;
                }
                return;
            default:
                AlfaGoForegroundService service3 = this.service;
                Handler handler = service3.handler;
                if (service3.statusPolling) {
                    boolean isNetworkAvailable = service3.isNetworkAvailable();
                    // True as the last argument marks this as a polled check, unlike the network
                    // callback, which passes false.
                    handler.post(new StateChangeTask(service3, isNetworkAvailable, true));
                    if (service3.statusPolling) {
                        handler.postDelayed(this, 4000L);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
