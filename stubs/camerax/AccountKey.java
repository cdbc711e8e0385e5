// Stand-in for AndroidX camera's CameraX instance as its shutdown sees it: its monitor, lazily
// built rotation provider, camera registry and executor.
package camerax;

import core.CameraRegistry;
import core.LazyValue;

import java.util.concurrent.Executor;

public class AccountKey {
    public final Monitor monitor;
    public final LazyValue rotationProvider;
    public final CameraRegistry registry = new CameraRegistry();
    public final Executor executor;

    public AccountKey(Monitor monitor, LazyValue rotationProvider, Executor executor) {
        this.monitor = monitor;
        this.rotationProvider = rotationProvider;
        this.executor = executor;
    }
}
