/*
 * Runs as a self-rescheduling job on the service's handler that, while the service runs and the
 * app is in the background, fetches chat history for drivers and restaurants from a new thread. It
 * reads the service's connection state, fetch flag, role, token, base URL and state version, and
 * writes the last poll time and the fetch flag before starting the BackgroundTask.
 */
package com.alrovo.alfago;

import android.os.Handler;
import android.os.SystemClock;

import app.background.BackgroundTask;

import app.bridge.UrlBuilder;

import app.lang.ObjectUtils;

import app.text.StringUtils;

public final class ChatHistoryPoller implements Runnable
{
    public final AlfaGoForegroundService service;

    public ChatHistoryPoller(AlfaGoForegroundService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        boolean serviceRunning = AlfaGoForegroundService.serviceRunning;
        // Once the service stops, the job is not posted again, which ends the loop.
        if (!serviceRunning)
            return;

        boolean isServiceRunningOrForeground = serviceRunning;
        if (isServiceRunningOrForeground)
        {
            if (!AlfaGoForegroundService.appForeground)
            {
                if (service.connectionAvailable && !service.chatHistoryFetching && 
                    (ObjectUtils.areEqual(service.role, "driver") || ObjectUtils.areEqual(service.role, "restaurant")) && 
                    !StringUtils.isBlank(service.accessToken))
                {
                    long currentTime = SystemClock.elapsedRealtime();
                    long lastPollAt = service.lastChatHistoryPollAt;
                    // A zero timestamp means never polled; with a last poll at 50000 ms, a run at
                    // 59000 ms waits and one at 60000 ms fetches.
                    boolean shouldPoll = lastPollAt == 0L || currentTime - lastPollAt >= 10000L;
                    if (shouldPoll)
                    {
                        service.lastChatHistoryPollAt = currentTime;
                        // Marking the fetch in progress before the thread starts keeps later runs
                        // from launching an overlapping fetch.
                        service.chatHistoryFetching = true;
                        
                        String roleWait = service.accessToken;
                        String role = service.role;
                        long version = service.stateVersion;
                        
                        String currentUrl = StringUtils.trimEnd(service.apiBaseUrl, '/');
                        String path = "/orders/chats/history";
                        String url = UrlBuilder.join(currentUrl, path);
                        
                        BackgroundTask task = new BackgroundTask(url, role, service, roleWait, version);
                        Thread thread = new Thread(task);
                        thread.start();
                    }
                }
            }
        }
        
        Handler handler = service.handler;
        // Reposting happens even when no fetch started, so the checks repeat every 10 seconds.
        handler.postDelayed(this, 10000L);
    }
}
