// Stand-in for a bundled location plugin's position callback: a location (null for none) or an error code.
package plugins;

import android.location.Location;

public interface ResultCompletionListener {
    void onLocation(Location location);

    void onError(int errorCode);
}
