// Stand-in for AndroidX camera's camera-repository deinit resolver: keeps the completer that the
// last finished camera release resolves.
package resolvers;

import core.CameraRegistry;

import futures.FutureCompleter;
import futures.FutureResolver;

public class ReleaseResolver implements FutureResolver {
    public final CameraRegistry registry;

    /** kind is the case of the merged original; this stand-in has only the deinit one. */
    public ReleaseResolver(int kind, CameraRegistry registry) {
        this.registry = registry;
    }

    @Override
    public Object runTask(FutureCompleter completer) {
        synchronized (registry.lock) {
            registry.deinitCompleter = completer;
        }
        return "CameraRepository-deinit";
    }
}
