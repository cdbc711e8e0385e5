// Stand-in for Play services' LocationCallback: told each batch of fused locations.
package location;

import com.google.android.gms.location.LocationResult;

public abstract class LocationUpdateCallback {
    public void onLocationResult(LocationResult result) {
    }
}
