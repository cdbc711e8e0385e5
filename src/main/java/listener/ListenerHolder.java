package listener;

import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

import looper.HandlerExecutor;

import notifier.ListenerKey;
import notifier.Notifier;

import app.gms.connection.Preconditions;

import runnables.DispatchRunnable;

/**
 * Holds a listener and delivers notifications to it on the thread of a looper.
 */
public final class ListenerHolder {
  public final Object executor;

  public volatile Object listener;

  /** Creates a holder whose notifications run on the given looper. */
  public ListenerHolder(Looper looper, Object listener, String listenerKey) {
    executor = new HandlerExecutor(looper);
    Preconditions.checkNotNull(listener, "Listener must not be null");
    Preconditions.checkNotEmpty(listenerKey);
    // A null listener or an empty key fails before anything is stored; the listener is kept
    // wrapped together with its key.
    this.listener = new ListenerKey(listener, listenerKey);
  }

  /**
   * Dispatches a notification to be delivered to the listener.
   *
   * @param notifier the notifier that delivers the notification to the listener.
   */
  public void dispatch(final Notifier notifier) {
    DispatchRunnable runnable;

    // The notifier runs later on the looper's thread, not on the caller's.
    runnable = new DispatchRunnable(3, this, notifier);
    ((HandlerExecutor) executor).execute(runnable);

  }

  public ListenerHolder() {
    executor = new CopyOnWriteArraySet<>();
  }
}
