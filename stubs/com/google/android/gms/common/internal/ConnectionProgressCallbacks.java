// Stand-in for Play services' connection progress callbacks: told how connecting to the service went.
package com.google.android.gms.common.internal;

import common.ConnectionStatus;

public interface ConnectionProgressCallbacks {
    void onReportServiceBinding(ConnectionStatus status);
}
