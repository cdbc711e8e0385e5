/*
 * Turns a tap on a view into a rejection of one order call. It passes the stored order id,
 * context, key, label and detail to the service's rejection method.
 */
package app.background;

import android.content.Context;
import android.view.View;

import com.alrovo.alfago.AlfaGoForegroundService;

public final class OrderActionClickListener implements View.OnClickListener {
    public final Context context;
    public final String key;
    public final int orderId;
    public final String label;
    public final String detail;

    public OrderActionClickListener(Context context, int orderId, String key, String label, String detail) {
        this.context = context;
        this.key = key;
        this.orderId = orderId;
        this.label = label;
        this.detail = detail;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The last argument is always null here, and the label and detail go to the service
        // unchanged.
        AlfaGoForegroundService.Companion.rejectOrderCall(this.orderId, this.context, this.key, this.label, this.detail, null);
    }
}
