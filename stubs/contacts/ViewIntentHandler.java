// Stand-in for the contacts plugin's view-contact handler: after the viewer starts it answers
// through BaseBatchApplier.postResult.
package contacts;

import android.content.Context;

import app.data.BaseBatchApplier;

import java.util.concurrent.ExecutorService;

public abstract class ViewIntentHandler extends BaseBatchApplier {
    public ViewIntentHandler(Context context, ExecutorService executor) {
        super(context, executor);
    }
}
