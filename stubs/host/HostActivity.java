// Stand-in for AndroidX activity's ComponentActivity, renamed in this build: its lifecycle, context
// helper, ViewModel store, draw-gated executor and lazily built fully-drawn reporter.
package host;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;

import app.lifecycle.hooks.BackAwareActivity;
import app.lifecycle.hooks.DrawGatedExecutor;
import app.lifecycle.hooks.LazyFactory;

import core.LazyValue;

public class HostActivity extends BackAwareActivity implements LifecycleOwner {
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    public final ContextAwareHelper contextHelper = new ContextAwareHelper();
    public final DrawGatedExecutor drawExecutor = new DrawGatedExecutor(this);
    public final LazyValue drawnReporter = new LazyValue(() -> new LazyFactory(this, 1).create());
    private final ViewModelStore viewModelStore = new ViewModelStore();

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public ViewModelStore viewModelStore() {
        return viewModelStore;
    }
}
