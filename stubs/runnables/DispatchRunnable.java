// Stand-in for Play services' merged dispatch runnable; only its kind 3 is here: hand the listener
// that a listener holder keeps (with its key) to the notifier.
package runnables;

import listener.ListenerHolder;

import notifier.ListenerKey;
import notifier.Notifier;

public class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int kind, Object target, Object argument) {
        if (kind != 3) {
            throw new IllegalArgumentException("Unknown kind " + kind);
        }
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        ListenerKey held = (ListenerKey) ((ListenerHolder) target).listener;
        ((Notifier) argument).notifyListener(held.listener);
    }
}
