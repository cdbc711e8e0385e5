package app.background;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.alrovo.alfago.MainActivity;

import java.io.File;
import java.io.IOException;

import lang.ObjectUtils;

/**
 * Waits for one APK download to finish. On its completion broadcast it unregisters itself and,
 * when DownloadManager reports the download successful, opens the installer for the file at
 * updates/AlfaGo.apk, the path startApkDownload downloads to. A failed download installs nothing
 * (the status is read back through queryDownloadStatus).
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
        try {
            if (!ObjectUtils.equal(this.activity.queryDownloadStatus(this.downloadId).get("status"), "successful")) {
                return;
            }
        } catch (IOException e) {
            return;
        }
        File externalDir = this.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        this.activity.installApk(new File(new File(externalDir == null ? this.activity.getCacheDir() : externalDir, "updates"), "AlfaGo.apk"));
    }
}
