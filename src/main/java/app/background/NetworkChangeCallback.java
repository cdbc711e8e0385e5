/*
 * Network callback that serves two owners, picked by kind. Kind 0 targets the foreground service:
 * on any capability change or loss it asks the service whether a network is available and posts a
 * StateChangeTask to the service's handler. Any other kind targets a ConnectivityPlugin, posting
 * to that plugin's handler. Work is never done on the connectivity thread itself, only posted, so
 * it runs on the owner's handler thread.
 */
package app.background;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;

import com.alrovo.alfago.AlfaGoForegroundService;

import connectivity.ConnectivityPlugin;

import app.lifecycle.hooks.DeferredTask;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final Object target;
    public final int kind;

    public NetworkChangeCallback(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Handler handler;
        // The target's type depends on kind, so a wrong kind for the target object fails with
        // ClassCastException.
        switch (this.kind) {
            case 0:
                network.getClass();
                networkCapabilities.getClass();
                AlfaGoForegroundService service = (AlfaGoForegroundService) this.target;
                handler = service.handler;
                // The service checks availability itself rather than using the capabilities passed
                // in; false as the last argument marks the change as coming from this callback.
                boolean available = service.isNetworkAvailable();
                handler.post(new StateChangeTask(service, available, false));
                break;
            default:
                network.getClass();
                networkCapabilities.getClass();
                ConnectivityPlugin container = (ConnectivityPlugin) this.target;
                handler = (Handler) container.handler;
                // Both capabilities are required: a network with internet access that has not
                // passed validation, such as one behind a captive portal, gives false.
                boolean hasCapability = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                handler.post(new ProxyNotificationTask(container, this, hasCapability));
                break;
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        switch (this.kind) {
            case 0:
                network.getClass();
                AlfaGoForegroundService service = (AlfaGoForegroundService) this.target;
                Handler handler = service.handler;
                boolean available = service.isNetworkAvailable();
                handler.post(new StateChangeTask(service, available, false));
                break;
            default:
                network.getClass();
                ConnectivityPlugin container = (ConnectivityPlugin) this.target;
                ((Handler) container.handler).post(new DeferredTask(13, container, this));
                break;
        }
    }
}
