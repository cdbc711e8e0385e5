// Stand-in for Play Core's AppUpdateManager: records the update flow an activity starts (-1 while
// none is started).
package updates;

import android.app.Activity;

import app.callbacks.UpdateInfo;

import tasks.UpdateTask;

public class AppUpdateManager {
    public int startedUpdateType = -1;
    /** What the Play Store reports; null is "no update" (availability 1). A test sets it. */
    public UpdateInfo reportedUpdate;

    /** Starts the update flow of type (0 flexible, 1 immediate) for info; true when it started. */
    public boolean startUpdateFlowForResult(UpdateInfo info, Activity activity, int type, int requestCode) {
        startedUpdateType = type;
        return true;
    }

    /** A task that completes with the reported update info. */
    public UpdateTask getAppUpdateInfo() {
        UpdateTask task = new UpdateTask();
        UpdateInfo info = reportedUpdate;
        task.setResult(info != null ? info : new UpdateInfo(1, 0, false, false));
        return task;
    }
}
