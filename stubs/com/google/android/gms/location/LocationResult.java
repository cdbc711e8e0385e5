// Stand-in for Play services' LocationResult: the batch of locations (field o), oldest first.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    public final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations;
    }
}
