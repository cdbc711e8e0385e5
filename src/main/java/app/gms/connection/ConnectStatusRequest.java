package app.gms.connection;

import android.os.Bundle;

import com.google.android.gms.common.internal.BaseGmsClient;

import common.ConnectionStatus;

/**
 * Forwards the connect outcome to the client's progress callbacks: the given status on failure, or
 * SUCCESS. onSuccess always returns true.
 */
public final class ConnectStatusRequest extends ConnectionCallbackBase {
    public final BaseGmsClient client;

    public ConnectStatusRequest(BaseGmsClient client, int i, Bundle bundle) {
        super(client, i, bundle);
        this.client = client;
    }

    @Override
    public final void onFailure(ConnectionStatus status) {
        this.client.connectionProgressCallbacks.onReportServiceBinding(status);
        System.currentTimeMillis();
    }

    @Override
    public final boolean onSuccess() {
        this.client.connectionProgressCallbacks.onReportServiceBinding(ConnectionStatus.SUCCESS);
        return true;
    }
}
