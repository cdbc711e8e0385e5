package app.background;

import android.content.Context;

import com.alrovo.alfago.AlfaGoForegroundService;

/**
 * The pause between two passes of the order sound. When it runs and is still the pending task,
 * the sound plays again (ServiceActionRunnable 2); a stopped alert has already dropped it.
 */
public final class OrderAlertTask implements Runnable {
    public final Context context;

    public OrderAlertTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        if (AlfaGoForegroundService.stopOrderSoundTask == this && AlfaGoForegroundService.orderSoundActive) {
            new ServiceActionRunnable(this.context, 2).run();
        }
    }
}
