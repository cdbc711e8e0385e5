// Stand-in for AndroidX camera's camera repository: cameras by id, those being released, and the
// future (with its completer) of the release of them all.
package core;

import concurrent.FutureResult;

import futures.FutureCompleter;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CameraRegistry {
    public final Object lock = new Object();
    public final Map<Object, CameraHandle> cameras = new LinkedHashMap<>();
    public final Set<CameraHandle> releasingCameras = new HashSet<>();
    public FutureResult deinitFuture;
    public FutureCompleter deinitCompleter;
}
