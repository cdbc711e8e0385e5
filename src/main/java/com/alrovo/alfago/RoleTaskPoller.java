/*
 * Runs as a self-rescheduling job on the service's handler that polls the backend by role from new
 * threads. Restaurants fetch their orders, drivers fetch offered orders and check pending calls,
 * and customers check pending calls and, while the app is in the background and no notification
 * poll is outstanding, fetch unread notifications. Each request needs a non-blank access token and
 * carries the service's one-shot poll source. The loop continues only while statusUpdatePosted is
 * set, with a delay that depends on when the realtime connection was made.
 */
package com.alrovo.alfago;

import android.os.Handler;
import android.os.SystemClock;

import app.background.PollingTask;
import app.background.RequestTask;

import app.bridge.UrlBuilder;

import app.text.StringUtils;

public final class RoleTaskPoller implements Runnable
{
    public final AlfaGoForegroundService service;

    public RoleTaskPoller(AlfaGoForegroundService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        RequestTask task;
        Thread thread;
        PollingTask pollingTask;
        String stringExtra = service.pollSource;
        if (stringExtra == null)
            stringExtra = "polling";

        String str = null;
        // The poll source is consumed here: a value set on the service tags only this run, and
        // later runs fall back to polling.
        service.pollSource = null;
        String s = service.role;
        
        // Hash cases are confirmed by equals; any other role makes no request but still reaches
        // the rescheduling below.
        switch (s.hashCode())
        {
            case -1772467395:
                if (s.equals("restaurant"))
                {
                    String accessToken = service.accessToken;
                    if (!StringUtils.isBlank(accessToken))
                        str = accessToken;
                    
                    if (str != null)
                    {
                        String f = UrlBuilder.join(StringUtils.trimEnd(service.apiBaseUrl, '/'), "/restaurants/me/orders");
                        task = new RequestTask(3, service, f, str, stringExtra);
                        thread = new Thread(task);
                        thread.start();
                    }
                }
                break;

            case -1323526104:
                if (s.equals("driver"))
                {
                    String accessToken = service.accessToken;
                    if (!StringUtils.isBlank(accessToken))
                        str = accessToken;
                    
                    if (str != null)
                    {
                        String d = UrlBuilder.join(StringUtils.trimEnd(service.apiBaseUrl, '/'), "/orders?status=driver_offered");
                        task = new RequestTask(2, service, d, str, stringExtra);
                        thread = new Thread(task);
                        thread.start();
                    }
                    // Drivers check pending calls even when no token is available.
                    AlfaGoForegroundService.pollCallPending(service);
                }
                break;

            case 606175198:
                if (s.equals("customer"))
                {
                    // Customers check pending calls before, and regardless of, the foreground and
                    // pause checks.
                    AlfaGoForegroundService.pollCallPending(service);
                    AlfaGoForegroundService current = service;
                    if (!current.pollingPaused && !AlfaGoForegroundService.appForeground)
                    {
                        String accessToken = current.accessToken;
                        if (!StringUtils.isBlank(accessToken))
                            str = accessToken;
                        
                        if (str != null)
                        {
                            String b = UrlBuilder.join(StringUtils.trimEnd(current.apiBaseUrl, '/'), "/notifications?readStatus=unread&limit=10");
                            // pollingPaused is set before the thread starts, so later runs skip
                            // the notification fetch while it stays set.
                            current.pollingPaused = true;
                            pollingTask = new PollingTask(b, current, str, 1);
                            thread = new Thread(pollingTask);
                            thread.start();
                        }
                    }
                }
                break;
        }

        if (service.statusUpdatePosted)
        {
            Handler handler2 = service.handler;
            long connectedAt = service.realtimeConnectedAt;
            long now = SystemClock.elapsedRealtime();

            long delayMillis;
            if (connectedAt > 0L)
            {
                // For example, a connection made 30000 ms ago gives a 15000 ms delay and one made
                // 70000 ms ago gives 2000 ms; a negative elapsed time also gives 2000 ms, as does
                // a connection time of zero or less.
                long elapsed = now - connectedAt;
                // poll slower during the first minute after the realtime connection was made
                if (0L <= elapsed && elapsed < 60001L)
                    delayMillis = 15000L;
                else
                    delayMillis = 2000L;
            }
            else
            {
                delayMillis = 2000L;
            }
            handler2.postDelayed(this, delayMillis);
        }
    }
}
