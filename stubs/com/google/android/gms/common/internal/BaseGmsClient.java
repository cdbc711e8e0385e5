// Stand-in for Play services' base service client: the state a service connection reads and sets.
// The handler handles the connection's messages, lock guards connectState, serviceBrokerLock
// guards serviceBroker, connectionNumber numbers the current connection, bindingLostWhileConnecting
// marks a binding lost while connecting, and connectionProgressCallbacks hears how connecting went.
package com.google.android.gms.common.internal;

import android.os.Handler;

import app.gms.connection.GmsServiceBrokerProxy;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseGmsClient {
    public final Handler handler;
    public final Object lock = new Object();
    public final Object serviceBrokerLock = new Object();
    public GmsServiceBrokerProxy serviceBroker;
    public final ConnectionProgressCallbacks connectionProgressCallbacks;
    public int connectState;
    public boolean bindingLostWhileConnecting;
    public final AtomicInteger connectionNumber = new AtomicInteger();

    public BaseGmsClient(Handler handler, ConnectionProgressCallbacks callbacks) {
        this.handler = handler;
        this.connectionProgressCallbacks = callbacks;
    }
}
