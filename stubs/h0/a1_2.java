// Stand-in for a CameraX state holder under its obfuscated name: L tells a listener the state on
// the listener's executor.
package h0;

import java.util.concurrent.Executor;

public class a1_2 {
    public void L(c0_2 listener, Executor executor, Object state) {
        executor.execute(() -> listener.a(state));
    }
}
