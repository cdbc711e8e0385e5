/*
 * Turns a tap on a view into an "accept" call action for one order. The click builds the action
 * intent from the stored order id and key, then gives it to the service to send as a pending
 * intent.
 */
package app.background;

import android.content.Context;
import android.view.View;

import com.alrovo.alfago.AlfaGoForegroundService;

public final class AcceptClickListener implements View.OnClickListener {
    public final Context context;
    public final String key;
    public final int orderId;

    public AcceptClickListener(int orderId, Context context, String key) {
        this.context = context;
        this.key = key;
        this.orderId = orderId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context context = this.context;
        AlfaGoForegroundService.Companion.sendPendingIntent(context, AlfaGoForegroundService.Companion.buildCallActionIntent(context, this.orderId, this.key, "accept"));
    }
}
