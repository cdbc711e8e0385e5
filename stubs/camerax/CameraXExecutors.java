// Stand-in for AndroidX camera's CameraXExecutors.directExecutor.
package camerax;

import executors.ListenerExecutor;

public class CameraXExecutors {
    public static ListenerExecutor directExecutor() {
        return ListenerExecutor.INSTANCE;
    }
}
