/*
 * Producer whose kind chooses what the host activity builds lazily. Kind 0 reports the activity
 * fully drawn and returns NoValue. Kind 1 builds the DrawnReporter around the draw executor, with
 * a kind-0 factory as its report action. Kind 2 builds a SavedStateViewModelFactory, and any other
 * kind builds the BackPressDispatcher.
 */
package app.lifecycle.hooks;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.SavedStateViewModelFactory;

import core.NoValue;

import functions.Producer;

import host.HostActivity;

import runtime.ObjectUtils;

public final class LazyFactory
implements Producer {
    public final int kind;
    public final HostActivity owner;

    public LazyFactory(HostActivity owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override
    public final Object create() {
        switch (this.kind) {
            case 0:
                this.owner.reportFullyDrawn();
                return NoValue.INSTANCE;
            case 1:
                HostActivity reporterOwner = this.owner;
                return new DrawnReporter(reporterOwner.drawExecutor, new LazyFactory(reporterOwner, 0));
            case 2:
                HostActivity factoryOwner = this.owner;
                Application application = factoryOwner.getApplication();
                // Intent extras become the factory's default arguments; a missing intent gives a
                // null bundle.
                Bundle bundle = factoryOwner.getIntent() != null ? factoryOwner.getIntent().getExtras() : null;
                return new SavedStateViewModelFactory(application, factoryOwner, bundle);
            default:
                HostActivity dispatcherOwner = this.owner;
                BackPressDispatcher dispatcher = new BackPressDispatcher(new ActivityTask(dispatcherOwner, 1));
                // On SDK 33 and up the dispatcher is bound to the platform back dispatcher through
                // a lifecycle observer. Observers must be added on the main thread, so other
                // threads post DeferredTask case 0 to the main looper instead.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (!ObjectUtils.equal(Looper.myLooper(), Looper.getMainLooper())) {
                        new Handler(Looper.getMainLooper()).post(new DeferredTask(0, dispatcherOwner, dispatcher));
                    } else {
                        dispatcherOwner.lifecycleRegistry.addObserver(new BackDispatcherBinder(dispatcher, dispatcherOwner));
                    }
                }
                return dispatcher;
        }
    }
}
