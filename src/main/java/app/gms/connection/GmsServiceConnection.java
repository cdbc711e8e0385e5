/*
 * Bridges Android service binding callbacks to a GMS client's handler. On connect, it stores a
 * broker proxy for the binder under the broker lock and posts message 7 with a
 * ConnectStatusRequest and this connection id. On disconnect, it clears the broker under the same
 * lock and posts message 6 with the connection id. The actual connect and disconnect handling
 * happens when the handler processes these messages.
 */
package app.gms.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.internal.BaseGmsClient;

public final class GmsServiceConnection implements ServiceConnection {
    public final BaseGmsClient client;
    public final int connectionId;

    public GmsServiceConnection(BaseGmsClient client, int connectionId) {
        this.client = client;
        this.connectionId = connectionId;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        BaseGmsClient client = this.client;
        // A null binder posts message 5 if the state read under the client's lock is 3, also setting
        // bindingLostWhileConnecting. Otherwise it posts message 4. Both carry the current
        // connection number and 16.
        if (iBinder == null) {
            int state;
            // The state is copied under the lock but tested outside it, so it may already differ
            // when the message is handled.
            synchronized (client.lock) {
                state = client.connectState;
            }
            int what;
            if (state == 3) {
                client.bindingLostWhileConnecting = true;
                what = 5;
            } else {
                what = 4;
            }
            Handler handler = client.handler;
            handler.sendMessage(handler.obtainMessage(what, client.connectionNumber.get(), 16));
            return;
        }
        synchronized (client.serviceBrokerLock) {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            // A local interface that is already a GmsServiceBrokerProxy is reused. Otherwise,
            // including the null returned for a binder in another process, the binder is wrapped
            // in a new proxy.
            client.serviceBroker = (queryLocalInterface == null || !(queryLocalInterface instanceof GmsServiceBrokerProxy)) ? new GmsServiceBrokerProxy(iBinder) : (GmsServiceBrokerProxy) queryLocalInterface;
        }
        // Its onSuccess reports SUCCESS to the client's progress callbacks, and its onFailure
        // reports the given status.
        ConnectStatusRequest connectStatusRequest = new ConnectStatusRequest(client, 0, null);
        Handler handler = client.handler;
        handler.sendMessage(handler.obtainMessage(7, this.connectionId, -1, connectStatusRequest));
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        BaseGmsClient client = this.client;
        synchronized (client.serviceBrokerLock) {
            // Cleared under the same lock used when the broker is set on connect, so readers under
            // that lock see either the proxy or null.
            client.serviceBroker = null;
        }
        Handler handler = client.handler;
        handler.sendMessage(handler.obtainMessage(6, this.connectionId, 1));
    }
}
