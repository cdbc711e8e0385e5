// Stand-in for AndroidX camera's camera-release listener: drops the released camera, and when none
// is left resolves and clears the registry's deinit future.
package cleanup;

import core.CameraHandle;
import core.CameraRegistry;

import futures.FutureCompleter;

public class ReleaseCallback implements Runnable {
    public final CameraRegistry registry;
    public final CameraHandle camera;

    /** kind is the case of the merged original; this stand-in has only the release one. */
    public ReleaseCallback(int kind, CameraRegistry registry, CameraHandle camera) {
        this.registry = registry;
        this.camera = camera;
    }

    @Override
    public void run() {
        FutureCompleter completer = null;
        synchronized (registry.lock) {
            registry.releasingCameras.remove(camera);
            if (registry.releasingCameras.isEmpty()) {
                completer = registry.deinitCompleter;
                registry.deinitCompleter = null;
                registry.deinitFuture = null;
            }
        }
        if (completer != null) {
            completer.resolve(null);
        }
    }
}
