package app.gms.connection;

import android.os.Bundle;

import com.google.android.gms.common.internal.a_2;

import common.ConnectionStatus;

/**
 * Forwards the connect outcome to i_2: the given status on failure, or SUCCESS. onSuccess always
 * returns true.
 */
public final class ConnectStatusRequest extends ConnectionCallbackBase {
    public final a_2 client;

    public ConnectStatusRequest(a_2 client, int i, Bundle bundle) {
        super(client, i, bundle);
        this.client = client;
    }

    @Override
    public final void onFailure(ConnectionStatus status) {
        this.client.i_2.a(status);
        System.currentTimeMillis();
    }

    @Override
    public final boolean onSuccess() {
        this.client.i_2.a(ConnectionStatus.SUCCESS);
        return true;
    }
}
