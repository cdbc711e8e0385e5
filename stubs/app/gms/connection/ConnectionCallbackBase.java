// Stand-in for Play services' base of a client's connection-outcome request: the status code and
// extras the service answered with, handed to onSuccess or onFailure.
package app.gms.connection;

import android.os.Bundle;

import com.google.android.gms.common.internal.BaseGmsClient;

import common.ConnectionStatus;

public abstract class ConnectionCallbackBase {
    public final BaseGmsClient owner;
    public final int statusCode;
    public final Bundle extras;

    protected ConnectionCallbackBase(BaseGmsClient owner, int statusCode, Bundle extras) {
        this.owner = owner;
        this.statusCode = statusCode;
        this.extras = extras;
    }

    public abstract void onFailure(ConnectionStatus status);

    public abstract boolean onSuccess();
}
