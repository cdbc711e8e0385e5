// Stand-in for Play services' FusedLocationProviderClient: updates come from the platform
// LocationManager's providers (passive excluded), so fixes fed to the device's location manager
// reach the callback; getLastLocation runs as ReadLocationCall.
package locationclient;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import apicall.TaskCallBuilder;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import location.LocationUpdateCallback;

import remotecall.ReadLocationCall;

import tasks.UpdateTask;

/**
 * Unlike the Play services client, which fuses its sources, every fix from each listening provider
 * reaches the callback on its own, as a one-element LocationResult.
 */
public class FusedLocationClient {
    private final LocationManager manager;
    private final Map<LocationUpdateCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationClient(Context context) {
        this.manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public UpdateTask requestLocationUpdates(LocationRequest request, LocationUpdateCallback callback, Looper looper) {
        UpdateTask task = new UpdateTask();
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        };
        try {
            for (String provider : manager.getAllProviders()) {
                if (!provider.equals(LocationManager.PASSIVE_PROVIDER)) {
                    // Only the request's minimum update interval is passed on, with no distance
                    // threshold; the request's priority and other settings are ignored here.
                    manager.requestLocationUpdates(provider, request.minUpdateIntervalMillis, 0.0F, listener, looper);
                }
            }
            listeners.put(callback, listener);
            task.setResult(null);
        } catch (RuntimeException e) {
            manager.removeUpdates(listener);
            task.setException(e);
        }
        return task;
    }

    public UpdateTask removeLocationUpdates(LocationUpdateCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        UpdateTask task = new UpdateTask();
        task.setResult(null);
        return task;
    }

    /** doRead: runs the built call; only ReadLocationCall is known. */
    public UpdateTask submit(int kind, TaskCallBuilder call) {
        UpdateTask task = new UpdateTask();
        try {
            task.setResult(((ReadLocationCall) call.call).read(manager));
        } catch (RuntimeException e) {
            task.setException(e);
        }
        return task;
    }
}
