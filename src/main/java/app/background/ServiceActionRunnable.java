/*
 * Runs one of several service actions chosen by actionId. Ids 0 and 1 dismiss the order overlay,
 * and 2 clears the stop-sound task field and plays the order sound. Id 3 moves the default action
 * onto a background thread. Any other id runs a task with a new TaskConfig, the default callback
 * and false.
 */
package app.background;

import android.content.Context;

import com.alrovo.alfago.AlfaGoForegroundService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import callback.TaskCallback;
import task.TaskConfig;
import task.TaskRunner;

public final class ServiceActionRunnable implements Runnable {
    public final int actionId;
    public final Context context;

    public ServiceActionRunnable(Context context, int actionId) {
        this.actionId = actionId;
        this.context = context;
    }

    /**
     * The companion argument is not stored and only selects this overload.
     */
    public ServiceActionRunnable(AlfaGoForegroundService.Companion companion, Context context, int actionId) {
        this.actionId = actionId;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.actionId) {
            case 0:
                AlfaGoForegroundService.Companion.dismissOrderOverlay(this.context);
                return;
            case 1:
                AlfaGoForegroundService.Companion.dismissOrderOverlay(this.context);
                return;
            case 2:
                AlfaGoForegroundService.stopOrderSoundTask = null;
                AlfaGoForegroundService.companion.playOrderSound(this.context);
                return;
            case 3:
                // Hands the default action to a single background thread
                new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()).execute(new ServiceActionRunnable(this.context, 4));
                return;
            default:
                Context context = this.context;
                TaskConfig cfg = new TaskConfig();
                TaskCallback taskCallback = TaskRunner.DEFAULT_CALLBACK;
                TaskRunner.runTask(context, cfg, taskCallback, false);
                return;
        }
    }
}
