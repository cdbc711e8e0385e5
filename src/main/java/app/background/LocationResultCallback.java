/*
 * Receives batches of fused location results and hands each fix to the foreground service, which
 * owns all further handling.
 */
package app.background;

import android.location.Location;

import com.alrovo.alfago.AlfaGoForegroundService;
import com.google.android.gms.location.LocationResult;

import location.LocationUpdateCallback;

public final class LocationResultCallback extends LocationUpdateCallback {

    public final AlfaGoForegroundService service;

    public LocationResultCallback(AlfaGoForegroundService alfaGoForegroundService) {
        super();
        this.service = alfaGoForegroundService;
    }

    @Override // location.LocationUpdateCallback
    public final void onLocationResult(LocationResult locationResult) {
        // Fails fast with a NullPointerException if the platform delivers no result.
        locationResult.getClass();
        // Fixes are forwarded one by one in the order the batch lists them.
        for (Location location : locationResult.locations) {
            this.service.onLocationUpdate(location);
        }
    }
}
