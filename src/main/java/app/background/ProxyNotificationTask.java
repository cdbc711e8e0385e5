/*
 * Runnable with two uses, fixed by which constructor is called. Kind 0 forwards a network
 * availability flag to a connectivity plugin's event sink. Kind 1 turns the notification proxy
 * delegate on or off for the app and then completes a task source. payload and callback hold
 * different types for each kind and are cast back in run.
 */
package app.background;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

import androidx.lifecycle.NotificationDelegates;

import channel.EventSink;

import com.google.firebase.messaging.ProxyNotificationPreferences;

import tasks.TaskSource;

public final class ProxyNotificationTask implements Runnable {
    public final Object payload;
    public final Object callback;
    public final boolean flag;
    public final int kind;

    /**
     * Kind 1: payload is the Context, callback is the TaskSource completed after the delegate
     * change, and flag turns the proxy on or off.
     */
    public ProxyNotificationTask(Context context, boolean flag, TaskSource resultHandle) {
        this.kind = 1;
        this.payload = context;
        this.flag = flag;
        this.callback = resultHandle;
    }

    /**
     * Kind 0: payload is the plugin, callback is the network callback that produced the result,
     * and flag is the value to report.
     */
    public ProxyNotificationTask(connectivity.ConnectivityPlugin container, NetworkChangeCallback networkCallback, boolean flag) {
        this.kind = 0;
        this.payload = container;
        this.callback = networkCallback;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                connectivity.ConnectivityPlugin container = (connectivity.ConnectivityPlugin) this.payload;
                NetworkChangeCallback networkCallbackMonitorAbstraction = (NetworkChangeCallback) this.callback;
                // Only the callback that is still registered reports its result
                if ((NetworkChangeCallback) container.networkCallback == networkCallbackMonitorAbstraction) {
                    EventSink result = (EventSink) container.eventSink;
                    // Nothing is sent when the plugin has no event sink set.
                    if (result != null) {
                        result.success(this.flag);
                    }
                }
                return;
            }
            default: {
                Context context = (Context) this.payload;
                TaskSource resultHandle = (TaskSource) this.callback;
                try {
                    // When the calling uid differs from the app's own uid, only an error is
                    // logged; nothing is stored or changed, but the finally block still completes
                    // the task.
                    boolean sameUid = Binder.getCallingUid() == context.getApplicationInfo().uid;
                    if (!sameUid) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.getPackageName());
                        return;
                    }
                    // The initialized marker is written before the delegate is changed.
                    SharedPreferences.Editor editor = ProxyNotificationPreferences.getPreference(context).edit();
                    editor.putBoolean("proxy_notification_initialized", true);
                    editor.apply();
                    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                    boolean enableProxy = this.flag;
                    if (enableProxy) {
                        NotificationDelegates.setPlayServicesDelegate(notificationManager);
                        return;
                    }
                    // When disabling, the delegate is removed only if it is currently the Google
                    // Play services package; any other delegate is left in place.
                    if (!"com.google.android.gms".equals(notificationManager.getNotificationDelegate())) {
                        return;
                    }
                    NotificationDelegates.removeDelegate(notificationManager);
                    return;
                }
                finally {
                    // Completed with null on every path, including the early returns and
                    // exceptions.
                    resultHandle.trySetResult(null);
                }
            }
        }
    }
}
