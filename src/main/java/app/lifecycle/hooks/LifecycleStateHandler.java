/*
 * Lifecycle observer with three behaviours chosen by kind. Kind 0 cancels pending input events on
 * the activity's decor view at ON_STOP. Kind 1 cleans up the host activity at ON_DESTROY. Any
 * other kind tracks whether a ForegroundState is started.
 */
package app.lifecycle.hooks;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import host.HostActivity;

import replies.ForegroundState;

public final class LifecycleStateHandler implements LifecycleEventObserver {

    public final int kind;
    public final Object target;

    public LifecycleStateHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (kind) {
            case 0:
                Activity activity = (HostActivity) this.target;
                if (event == Lifecycle.Event.ON_STOP) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        // peekDecorView returns an existing decor view without creating one; a
                        // missing window or decor view skips the cancel.
                        View peekDecorView = window.peekDecorView();
                        if (peekDecorView != null) {
                            peekDecorView.cancelPendingInputEvents();
                        }
                    }
                }
                break;
            case 1:
                HostActivity hostActivity = (HostActivity) this.target;
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Drops the helper's context so nothing keeps using the destroyed activity
                    // through it.
                    hostActivity.contextHelper.context = null;
                    // View models survive destruction caused by a configuration change and are
                    // cleared only when the destroy is not one.
                    if (!hostActivity.isChangingConfigurations()) {
                        hostActivity.viewModelStore().clear();
                    }
                    DrawGatedExecutor drawGatedExecutor = hostActivity.drawExecutor;
                    Activity activity2 = drawGatedExecutor.activity;
                    // Removes any posted listener-removal callback and the draw listener itself,
                    // so the draw executor leaves nothing attached to the destroyed decor view.
                    activity2.getWindow().getDecorView().removeCallbacks(drawGatedExecutor);
                    activity2.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(drawGatedExecutor);
                    break;
                }
                break;
            default:
                ForegroundState foregroundState = (ForegroundState) this.target;
                foregroundState.getClass();
                // Only ON_START and ON_STOP change the flag; every other event leaves it
                // unchanged.
                if (event == Lifecycle.Event.ON_START) {
                    foregroundState.started = true;
                } else if (event == Lifecycle.Event.ON_STOP) {
                    foregroundState.started = false;
                }
                break;
        }
    }
}
