// Stand-in for Play services' base service client under its obfuscated name: the state a service
// connection reads and sets. e handles the connection's messages, f guards the connection state m,
// g guards the broker h, w numbers the current connection, u marks a binding lost while
// connecting, i_2 hears how connecting went.
package com.google.android.gms.common.internal;

import android.os.Handler;

import app.gms.connection.GmsServiceBrokerProxy;

import java.util.concurrent.atomic.AtomicInteger;

public class a_2 {
    public final Handler e;
    public final Object f = new Object();
    public final Object g = new Object();
    public GmsServiceBrokerProxy h;
    public final ConnectionProgressCallbacks i_2;
    public int m;
    public boolean u;
    public final AtomicInteger w = new AtomicInteger();

    public a_2(Handler handler, ConnectionProgressCallbacks callbacks) {
        this.e = handler;
        this.i_2 = callbacks;
    }
}
