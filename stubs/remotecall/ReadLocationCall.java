// Stand-in for the fused location provider's getLastLocation remote call: the newest last-known
// fix of the platform's providers, or null.
package remotecall;

import android.location.Location;
import android.location.LocationManager;

public final class ReadLocationCall {
    public static final ReadLocationCall INSTANCE = new ReadLocationCall();

    private ReadLocationCall() {
    }

    public Location read(LocationManager manager) {
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) {
                newest = fix;
            }
        }
        return newest;
    }
}
