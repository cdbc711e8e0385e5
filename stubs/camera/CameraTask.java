// Stand-in for a bundled camera plugin's coroutine body that binds a camera: running it binds the binding's camera.
package camera;

import binding.CameraBinding;

public class CameraTask implements Runnable {
    private final CameraBinding binding;

    public CameraTask(CameraBinding binding, Object continuation, int flags) {
        this.binding = binding;
    }

    @Override
    public void run() {
        binding.bound = true;
    }
}
