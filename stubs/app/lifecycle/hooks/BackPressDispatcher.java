// Stand-in for AndroidX activity's OnBackPressedDispatcher: the fallback back action and the platform
// dispatcher it is bound to.
package app.lifecycle.hooks;

import android.window.OnBackInvokedDispatcher;

public class BackPressDispatcher {
    public final Runnable fallback;
    public OnBackInvokedDispatcher invokedDispatcher;

    public BackPressDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public void attachInvokedDispatcher(OnBackInvokedDispatcher dispatcher) {
        this.invokedDispatcher = dispatcher;
    }
}
