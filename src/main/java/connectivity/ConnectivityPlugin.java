package connectivity;

import android.net.ConnectivityManager;

import app.background.NetworkChangeCallback;

import channel.EventSink;

/**
 * The network events handler MainActivity configures: a stream handler for
 * com.alrovo.alfago/network_events that, while the Dart side listens, keeps a
 * NetworkChangeCallback (kind 1) registered and sends connectivity to eventSink. Fields hold the
 * connectivity manager, the main-thread handler and the two channels.
 */
public final class ConnectivityPlugin implements channel.StreamHandler {
    public Object connectivityManager;
    public Object handler;
    public Object eventChannel;
    public Object methodChannel;
    public Object networkCallback;
    public Object eventSink;

    @Override
    public final void onListen(Object arguments, EventSink events) {
        onCancel(null);
        this.eventSink = events;
        NetworkChangeCallback callback = new NetworkChangeCallback(1, this);
        this.networkCallback = callback;
        ((ConnectivityManager) this.connectivityManager).registerDefaultNetworkCallback(callback);
    }

    @Override
    public final void onCancel(Object arguments) {
        Object callback = this.networkCallback;
        this.networkCallback = null;
        this.eventSink = null;
        if (callback != null) {
            ((ConnectivityManager) this.connectivityManager).unregisterNetworkCallback((NetworkChangeCallback) callback);
        }
    }
}
