/*
 * Click handler that brings the app to the front from the background and then removes the order
 * overlay. Both steps go through static helpers on the foreground service, using the stored
 * context.
 */
package app.background;

import android.content.Context;
import android.view.View;

import com.alrovo.alfago.AlfaGoForegroundService;

public final class ActionClickListener implements View.OnClickListener {
    public final Context context;

    public ActionClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        AlfaGoForegroundService.Companion companion = AlfaGoForegroundService.companion;
        Context context = this.context;
        companion.launchAppFromBackground(context);
        AlfaGoForegroundService.Companion.dismissOrderOverlay(context);
    }
}
