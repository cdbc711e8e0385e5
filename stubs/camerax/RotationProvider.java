// Stand-in for AndroidX camera's rotation provider: its orientation listener, the rotation
// listeners it informs and the last rotation seen (-1 for none).
package camerax;

import android.view.OrientationEventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RotationProvider {
    public final Object lock = new Object();
    public final OrientationEventListener orientationListener;
    public final Map<Object, Object> listeners = new ConcurrentHashMap<>();
    public int lastRotation = -1;

    public RotationProvider(OrientationEventListener orientationListener) {
        this.orientationListener = orientationListener;
    }
}
