// Stand-in for a CameraX state holder: tells an observer the state on the observer's executor.
package camerax;

import java.util.concurrent.Executor;

public class StateObservable {
    public void notifyObserver(StateObserver observer, Executor executor, Object state) {
        executor.execute(() -> observer.onNewData(state));
    }
}
