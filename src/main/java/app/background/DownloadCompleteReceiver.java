package app.background;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrovo.alfago.MainActivity;

/**
 * Waits for one APK download to finish; on its completion broadcast it unregisters itself, since
 * nothing is left to wait for (the status is read back through queryDownloadStatus).
 */
public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public final long downloadId;
    public final MainActivity activity;

    public DownloadCompleteReceiver(long downloadId, MainActivity activity) {
        this.downloadId = downloadId;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != this.downloadId) {
            return;
        }
        if (this.activity.downloadReceiver == this) {
            this.activity.downloadReceiver = null;
            try {
                this.activity.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
