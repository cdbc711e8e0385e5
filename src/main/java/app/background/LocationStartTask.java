/*
 * Two callbacks share one class, picked by kind. Kind 0 runs once location updates have been
 * started: it marks updates active, then asks the fused client for a location. On success that
 * call goes through a MultiCallback on the main executor to a kind 1 instance, which forwards any
 * non-null fix to the service. Failures go to a FailureListener.
 */
package app.background;

import android.location.Location;

import apicall.TaskCallBuilder;

import checks.ObjectUtils;

import com.alrovo.alfago.AlfaGoForegroundService;

import core.Unit;

import errors.FailureListener;

import functions.Callback;

import app.bridge.MultiCallback;

import locationclient.FusedLocationClient;

import remotecall.ReadLocationCall;

import tasks.TaskExecutors;
import tasks.UpdateTask;

public final class LocationStartTask implements Callback {
    public final AlfaGoForegroundService service;
    public final int kind;

    public LocationStartTask(AlfaGoForegroundService alfaGoForegroundService, int i) {
        this.kind = i;
        this.service = alfaGoForegroundService;
    }

    @Override // functions.Callback
    public final Object invoke(Object obj) {
        // Kind 0 expects a Void argument and kind 1 expects a Location; any other kind also takes
        // the Location branch.
        switch (this.kind) {
            case 0:
                Void ignored = (Void) obj;
                Unit unit = Unit.INSTANCE;
                AlfaGoForegroundService service = this.service;
                // The flag is set before the client check, so it stays true even if the client is
                // missing and the method throws.
                service.locationUpdatesActive = true;
                FusedLocationClient client = service.fusedLocationClient;
                // throwUninitialized is expected to throw; the following throw null only satisfies
                // the compiler's flow checks.
                if (client == null) {
                    ObjectUtils.throwUninitialized("fusedLocationClient");
                    throw null;
                }
                TaskCallBuilder builder = TaskCallBuilder.builder();
                builder.call = ReadLocationCall.INSTANCE;
                builder.methodKey = 2414;
                UpdateTask task = client.submit(0, builder.build());
                // A kind 1 instance sharing this service becomes the success handler for the read.
                LocationStartTask requestLast = new LocationStartTask(service, 1);
                task.addOnSuccessListener(TaskExecutors.MAIN, new MultiCallback(10, requestLast));
                task.addOnFailureListener(new FailureListener(5));
                return unit;
            default:
                Location location = (Location) obj;
                Unit unit2 = Unit.INSTANCE;
                AlfaGoForegroundService service2 = this.service;
                // A read that returns no location is ignored rather than passed on.
                if (location != null) {
                    service2.onLocationUpdate(location);
                }
                return unit2;
        }
    }
}
