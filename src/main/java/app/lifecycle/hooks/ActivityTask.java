/*
 * Runnable that acts on a host activity according to kind: kind 0 refreshes its options menu, and
 * any other kind runs BackAwareActivity.invokeDefaultBack on it.
 */
package app.lifecycle.hooks;

import host.HostActivity;

public final class ActivityTask implements Runnable {

    public final int kind;
    public final HostActivity activity;

    public ActivityTask(HostActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.activity.invalidateOptionsMenu();
                return;
            default:
                BackAwareActivity.invokeDefaultBack(this.activity);
        }
    }
}
