// Stand-in for Play services' service broker proxy: the broker interface over a bound service's binder.
package app.gms.connection;

import android.os.IBinder;
import android.os.IInterface;

public class GmsServiceBrokerProxy implements IInterface {
    public final IBinder remote;

    public GmsServiceBrokerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
