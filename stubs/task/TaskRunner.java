// Stand-in for AndroidX ProfileInstaller.writeProfile: copies the app's baseline ART profile
// (assets/dexopt/baseline.prof) for the runtime. This host runs no ART, so the result reported is
// always that no profile was found to install.
package task;

import android.content.Context;

import callback.TaskCallback;

public final class TaskRunner {
    public static final int RESULT_BASELINE_PROFILE_NOT_FOUND = 6;

    public static final TaskCallback DEFAULT_CALLBACK = new TaskCallback() {
        @Override
        public void onResultReceived(int code, Object data) {
        }
    };

    private TaskRunner() {
    }

    public static void runTask(Context context, TaskConfig executor, TaskCallback callback, boolean force) {
        executor.execute(() -> callback.onResultReceived(RESULT_BASELINE_PROFILE_NOT_FOUND, null));
    }
}
