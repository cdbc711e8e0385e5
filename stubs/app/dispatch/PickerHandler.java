// Stand-in for a bundled picker plugin's handler (ringtone and contact pickers), renamed in this
// build: the request code its picker is started with and the result waiting for the pick.
package app.dispatch;

import android.content.Context;

import app.data.BaseBatchApplier;

import java.util.concurrent.ExecutorService;

import replies.ResultReplier;

public abstract class PickerHandler extends BaseBatchApplier {
    public final int requestCode;
    public ResultReplier pendingResult;

    public PickerHandler(Context context, ExecutorService executor, int requestCode) {
        super(context, executor);
        this.requestCode = requestCode;
    }
}
