// Stand-in for Firebase messaging's queued intent: the completion source its task completes.
package intents;

import android.content.Intent;

public class IntentTask {
    public final Intent intent;
    public final app.tasks.TaskCompletionSource completion = new app.tasks.TaskCompletionSource();

    public IntentTask(Intent intent) {
        this.intent = intent;
    }
}
