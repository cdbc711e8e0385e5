/*
 * Lifecycle observer that waits for the activity's ON_CREATE event and then hands that activity's
 * platform OnBackInvokedDispatcher to a BackPressDispatcher, so platform back invocations can
 * reach that dispatcher.
 */
package app.lifecycle.hooks;

import android.window.OnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class BackDispatcherBinder implements LifecycleEventObserver {
    public final BackPressDispatcher callback;
    public final BackAwareActivity activity;

    public BackDispatcherBinder(BackPressDispatcher onBackPressedCallback, BackAwareActivity componentActivity) {
        this.callback = onBackPressedCallback;
        this.activity = componentActivity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            OnBackInvokedDispatcher onBackInvokedDispatcher = this.activity.getOnBackInvokedDispatcher();
            // Fails with NullPointerException if the activity returned no dispatcher, so the
            // callback is never attached to null.
            onBackInvokedDispatcher.getClass();
            this.callback.attachInvokedDispatcher(onBackInvokedDispatcher);
        }
    }
}
