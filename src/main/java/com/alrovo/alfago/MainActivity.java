/*
 * Hosts the app's Flutter screen and runs its native side. It wires a connectivity event/method
 * pair and seven further method channels, each with an AlfaGoMethodHandler bound to this activity.
 * It turns launch intents into stored notification receipts, a pending deep link and lock-screen
 * wake behaviour. APK updates go from startApkDownload through DownloadManager, with the active
 * download ID and URL kept both in fields and in the "alfago_app_update" preferences so
 * restoreActiveDownload can recover them after a restart, while a single DownloadCompleteReceiver
 * follows the current ID. getDownloadedApkInfo checks the downloaded archive's package name and
 * first-signer digest against getSignatureSha256. Other helpers print over Bluetooth RFCOMM, save
 * QRIS images to the gallery, switch launcher aliases per role, loop a notification sound and open
 * system permission screens, while the lifecycle callbacks keep the foreground service's
 * foreground flag and alerts in step with this screen.
 */
package com.alrovo.alfago;

import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.lifecycle.EdgeToEdgeHelper;

import camera.CompatUtils;

import com.google.android.gms.internal.mlkit_vision_face_bundled.PluginRegistrant;
import com.google.android.gms.internal.mlkit_vision_face_bundled.WindowInsetsHelper;
import com.google.android.gms.internal.mlkit_vision_face_bundled.InsetsController;

import format.NotificationBuilder;
import plugin.ResultReplier;

import text.Charsets;
import text.NumberParser;
import text.StringUtils;
import text.TextCompare;

import app.background.WindowHelper;
import app.background.AlfaGoMethodHandler;
import app.background.DeepLinkTask;
import app.background.DispatchRunnable;
import app.background.DownloadCompleteReceiver;
import app.background.RoleIconCatalog;
import app.background.NotificationChannels;

import binding.EngineBinding;

import channel.EventChannel;
import channel.MethodChannel;

import insets.InsetsControllerLegacy;
import insets.InsetsControllerApi26;
import insets.InsetsControllerApi30;
import insets.InsetsControllerApi35;

import core.Failure;
import core.Pair;

import engine.EngineExecutor;

import format.ByteFormatter;

import io.Closeables;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import collections.ArrayUtils;
import collections.CollectionSizes;
import collections.EmptyItems;
import collections.Iterables;
import collections.MapConstants;
import collections.MapBuilder;

import messaging.Messenger;

import connectivity.ConnectivityPlugin;

import org.json.JSONObject;

import app.bridge.MultiCallback;

import ui.Toaster;

import embedding.FlutterActivityBase;
import embedding.FlutterHostFragment;

import lang.ObjectUtils;

public final class MainActivity extends FlutterActivityBase {
    /**
     * Weak, so the static holder does not keep a destroyed activity alive; onCreate sets it and
     * onDestroy clears it only when it still points at that same instance.
     */
    public static WeakReference activityReference;
    public static final UUID serialPortUuid;
    /**
     * Set in configureFlutterEngine and null until then; onNewIntent uses it to push a link at
     * once instead of waiting.
     */
    public MethodChannel deepLinkChannel;
    /**
     * The connectivity handler registered for the current engine, kept so a later configure or
     * onDestroy can cancel it and detach both of its channels.
     */
    public ConnectivityPlugin networkEventsHandler;
    /**
     * Last deep link accepted by handleReceiptIntent, sent as "onDeepLink" when the channel exists
     * or replayed when configureFlutterEngine creates it.
     */
    public String pendingDeepLink;
    public DownloadCompleteReceiver downloadReceiver;
    /**
     * Result of the ringtone request waiting for onActivityResult, which takes and nulls it so it
     * is answered at most once.
     */
    public ResultReplier pendingRingtoneResult;
    /**
     * The looping player started by playNotificationSound; non-null only while a sound is loaded,
     * then released and nulled by stopNotificationSound.
     */
    public MediaPlayer ringtonePlayer;
    public ToneGenerator toneGenerator;
    /**
     * Role waiting for the user to come back from the overlay permission screen; onResume consumes
     * it.
     */
    public String pendingCallRole;
    /**
     * -1 together with an empty URL means no download is tracked; an ID above zero and its URL are
     * mirrored in the "alfago_app_update" preferences.
     */
    public long activeDownloadId = -1L;
    public String activeDownloadUrl = "";

    static {
        // Serial Port Profile UUID used by Bluetooth printers
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        serialPortUuid = uuid;
    }

    /**
     * True only for exactly "driver" or "restaurant", so "driver_car" and "driver_ride" give
     * false; a null role throws because equals is called on it.
     */
    public static boolean isDriverRole(String role) {
        return role.equals("driver") || role.equals("restaurant");
    }

    /**
     * Same two roles as isDriverRole, but compared through ObjectUtils.equal with the role as the
     * first argument.
     */
    public static boolean isCallRole(String role) {
        return ObjectUtils.equal(role, "driver") || ObjectUtils.equal(role, "restaurant");
    }

    /**
     * Forgets the tracked download in memory and in preferences, then unregisters the receiver;
     * the field is nulled before unregistering, and the IllegalArgumentException thrown for a
     * receiver that is not registered is swallowed.
     */
    public final void clearActiveDownload() {
        this.activeDownloadId = -1L;
        this.activeDownloadUrl = "";
        this.getSharedPreferences("alfago_app_update", Context.MODE_PRIVATE).edit().remove("active_apk_download_id").remove("active_apk_download_url").apply();
        DownloadCompleteReceiver receiver = this.downloadReceiver;
        if (receiver == null) {
            return;
        }
        this.downloadReceiver = null;
        try {
            this.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Called from onCreate before super.onCreate and again on every onResume, so the same bar
     * setup is reapplied each time the screen comes back.
     */
    public final void applySystemBarsStyle() {
        WindowInsetsHelper.setDecorFitsSystemWindows(this.getWindow(), false);
        Window window = this.getWindow();
        // getDecorView installs the window decor if it does not exist yet; the returned view
        // itself is not needed.
        this.getWindow().getDecorView();
        // The controller is chosen by the highest matching level: 35 and up, 30 to 34, 26 to 29,
        // and the legacy one below 26; for example API 31 gets InsetsControllerApi30.
        int sdk = Build.VERSION.SDK_INT;
        InsetsController controller;
        if (sdk >= 35) {
            controller = new InsetsControllerApi35(window);
        } else if (sdk >= 30) {
            controller = new InsetsControllerApi30(window);
        } else if (sdk >= 26) {
            controller = new InsetsControllerApi26(window);
        } else {
            controller = new InsetsControllerLegacy(window);
        }
        // The light appearance is switched off for both the status bar and the navigation bar.
        controller.setLightStatusBars(false);
        controller.setLightNavigationBars(false);
        // The extra EdgeToEdgeHelper window and insets adjustments are applied only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            EdgeToEdgeHelper.adjustWindow(this.getWindow());
            EdgeToEdgeHelper.adjustWindowInsets(this.getWindow());
        }
    }

    /**
     * Replies to result on every path: an error code for a blank URL, a folder that cannot be
     * created, an old file that cannot be deleted or any thrown exception, otherwise the status
     * map of an existing or newly enqueued download.
     */
    public final void startApkDownload(String url, ResultReplier result) {
        if (StringUtils.isBlank(url)) {
            result.error("APK_URL_EMPTY", "Link update APK tidak tersedia", null);
            return;
        }
        try {
            File externalBaseDir = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // Falls back to the cache dir when external storage is unavailable; the target path
            // below and getDownloadedApkInfo resolve the same updates/AlfaGo.apk location the same
            // way, so all three must stay in step.
            File baseDir = externalBaseDir == null ? this.getCacheDir() : externalBaseDir;
            File updatesDir = new File(baseDir, "updates");
            // exists() is checked first because mkdirs returns false for a folder that is already
            // there.
            if (!updatesDir.exists() && !updatesDir.mkdirs()) {
                result.error("APK_DOWNLOAD_FAILED", "Folder update tidak bisa dibuat", null);
                return;
            }
            // Reuse check: a pending, running, paused or successful download for the same URL is
            // reported instead of restarted, while a "failed" or "unknown" status, or a different
            // URL, falls through to a fresh download.
            Map activeStatus = this.getActiveDownloadStatus(url);
            Object s = activeStatus != null ? activeStatus.get("status") : null;
            String status;
            if (s instanceof String) {
                status = (String) s;
            } else {
                status = null;
            }
            if (activeStatus != null && Iterables.contains(ArrayUtils.toList(new String[]{"pending", "running", "paused", "successful"}), status)) {
                Object downloadId = activeStatus.get("downloadId");
                Number downloadIdNumber = downloadId instanceof Number ? (Number) downloadId : null;
                long existingId = downloadIdNumber != null ? downloadIdNumber.longValue() : -1L;
                // Re-registers the completion receiver only for a download still in progress, for
                // example after the activity was recreated; a successful one needs no receiver and
                // getActiveDownloadStatus has already cleared its tracking.
                if (existingId > 0L && !ObjectUtils.equal(status, "successful")) {
                    this.registerDownloadReceiver(existingId);
                }
                result.success(activeStatus);
                return;
            }
            // Removes whatever download was tracked and clears its record before the old file is
            // deleted, so at most one update download is tracked at a time.
            this.cancelActiveDownload();
            File externalTargetDir = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File targetBaseDir = externalTargetDir == null ? this.getCacheDir() : externalTargetDir;
            File targetUpdatesDir = new File(targetBaseDir, "updates");
            File targetFile = new File(targetUpdatesDir, "AlfaGo.apk");
            // The fixed file name means each new download replaces the previous APK; if the old
            // file cannot be deleted the request stops with APK_DELETE_FAILED.
            if (targetFile.exists() && !targetFile.delete()) {
                result.error("APK_DELETE_FAILED", "File AlfaGo.apk lama tidak bisa dihapus", null);
                return;
            }
            Uri uri = Uri.parse(url);
            // Allowed on metered and roaming networks, and the destination URI points
            // DownloadManager straight at the updates file.
            DownloadManager.Request request = new DownloadManager.Request(uri).setTitle("Update AlfaGo").setDescription("Mengunduh APK AlfaGo").setMimeType("application/vnd.android.package-archive").setAllowedOverMetered(true).setAllowedOverRoaming(true).setNotificationVisibility(1).setDestinationUri(Uri.fromFile(targetFile));
            Object systemService = this.getSystemService("download");
            DownloadManager downloadManager = (DownloadManager) systemService;
            long id = downloadManager.enqueue(request);
            this.activeDownloadId = id;
            this.activeDownloadUrl = url;
            // The ID and URL are persisted before the receiver is registered, so
            // restoreActiveDownload can still find the download if the process dies right after
            // enqueue.
            this.getSharedPreferences("alfago_app_update", Context.MODE_PRIVATE).edit().putLong("active_apk_download_id", id).putString("active_apk_download_url", url).apply();
            this.registerDownloadReceiver(id);
            // The reply is the queryDownloadStatus map for the new ID, in the same shape as the
            // reuse branch above.
            result.success(this.queryDownloadStatus(id));
        } catch (Exception e) {
            String message = e.getMessage();
            // The exception message is passed through to Flutter, and a null message is replaced
            // by a generic text.
            result.error("APK_DOWNLOAD_FAILED", message == null ? "Download APK belum bisa diproses" : message, null);
        }
    }

    /**
     * Returns a status map only when a download is tracked and its URL equals the argument,
     * otherwise null. "successful", "failed" and "unknown" all clear the tracking as they are
     * reported. Trace: a finished download returns status "successful" once, startApkDownload
     * replies with it, and a second request for that URL finds nothing tracked, so it deletes and
     * downloads the APK again.
     */
    public final Map getActiveDownloadStatus(String url) throws IOException {
        // Loads the ID and URL from preferences when the fields are empty, as after a process
        // restart.
        this.restoreActiveDownload();
        if (this.activeDownloadId > 0L && ObjectUtils.equal(this.activeDownloadUrl, url)) {
            Map status = this.queryDownloadStatus(this.activeDownloadId);
            Object downloadStatus = status.get("status");
            String statusKey;
            if (downloadStatus instanceof String) {
                statusKey = (String) downloadStatus;
            } else {
                statusKey = null;
            }
            if (statusKey != null) {
                if (!statusKey.equals("paused") && !statusKey.equals("pending") && !statusKey.equals("running")) {
                    if (statusKey.equals("successful")) {
                        this.clearActiveDownload();
                        return status;
                    }
                    if (statusKey.equals("failed") || statusKey.equals("unknown")) {
                        this.clearActiveDownload();
                    }
                }
                return status;
            }
        }

        return null;
    }

    /**
     * Unless the query throws, returns a map with downloadId, status, downloadedBytes, totalBytes
     * and reason. A non-positive ID, a null cursor or a missing row give status "unknown", 0
     * bytes, total -1 and an empty reason; a found row gives the reason as a decimal string, "0"
     * when that column is absent or null.
     */
    public final Map queryDownloadStatus(long downloadId) throws IOException {
        Long unknownTotal = -1L;
        long downloadedBytes = 0L;
        Long noBytes = 0L;
        String status = "unknown";
        if (downloadId <= 0L) {
            return MapBuilder.build(new Pair[]{
                new Pair("downloadId", downloadId),
                new Pair("status", "unknown"),
                new Pair("downloadedBytes", noBytes),
                new Pair("totalBytes", unknownTotal),
                new Pair("reason", "")
            });
        }
        Object systemService = this.getSystemService("download");
        DownloadManager manager = (DownloadManager) systemService;
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(new long[]{downloadId}));

        if (cursor != null) {
            Map result;
            try {
                if (!cursor.moveToFirst()) {
                    result = MapBuilder.build(new Pair[]{
                        new Pair("downloadId", downloadId),
                        new Pair("status", "unknown"),
                        new Pair("downloadedBytes", noBytes),
                        new Pair("totalBytes", unknownTotal),
                        new Pair("reason", "")
                    });
                } else {
                    // The status column must exist (getColumnIndexOrThrow), while the byte, size
                    // and reason columns are optional and keep their defaults when missing or
                    // null.
                    int statusCode = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    int bytesIndex = cursor.getColumnIndex("bytes_so_far");
                    if (bytesIndex >= 0 && !cursor.isNull(bytesIndex)) {
                        downloadedBytes = cursor.getLong(bytesIndex);
                    }
                    int totalIndex = cursor.getColumnIndex("total_size");
                    // -1 stands for an unknown total, the same value used when no row is found.
                    long totalBytes = totalIndex >= 0 && !cursor.isNull(totalIndex) ? cursor.getLong(totalIndex) : -1L;
                    int reasonIndex = cursor.getColumnIndex("reason");
                    int reason = 0;
                    if (reasonIndex >= 0 && !cursor.isNull(reasonIndex)) {
                        reason = cursor.getInt(reasonIndex);
                    }
                    Pair downloadIdPair = new Pair("downloadId", downloadId);
                    // The cases are DownloadManager's status bit values, and any other code leaves
                    // "unknown"; for example a row with status 4 reports "paused".
                    switch (statusCode) {
                        case 1:
                            status = "pending";
                            break;
                        case 2:
                            status = "running";
                            break;
                        case 4:
                            status = "paused";
                            break;
                        case 8:
                            status = "successful";
                            break;
                        case 16:
                            status = "failed";
                            break;
                        default:
                            break;
                    }
                    result = MapBuilder.build(new Pair[]{
                        downloadIdPair,
                        new Pair("status", status),
                        new Pair("downloadedBytes", downloadedBytes),
                        new Pair("totalBytes", totalBytes),
                        new Pair("reason", String.valueOf(reason))
                    });
                }
            } catch (Throwable e) {
                // On any exception the cursor is closed through Closeables.closeWithSuppressed and
                // the original is rethrown; on success it is closed after the try.
                try {
                    throw e;
                } finally {
                    Closeables.closeWithSuppressed(cursor, e);
                }
            }
            cursor.close();
            return result;
        }
        return MapBuilder.build(new Pair[]{
            new Pair("downloadId", downloadId),
            new Pair("status", "unknown"),
            new Pair("downloadedBytes", noBytes),
            new Pair("totalBytes", unknownTotal),
            new Pair("reason", "")
        });
    }

    /**
     * versionCode is the long code from API 28 and the widened int code before;
     * installerPackageName comes from getInstallerPackageName2, and buildFlavor is the constant
     * "manual".
     */
    public final Map getAppVersionInfo() {
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            Long versionCode = Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : (long) packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            return MapBuilder.build(new Pair[]{
                new Pair("versionCode", versionCode),
                new Pair("versionName", versionName == null ? "" : versionName),
                new Pair("installerPackageName", this.getInstallerPackageName2()),
                new Pair("buildFlavor", "manual")
            });
        } catch (Throwable e) {
            // The checked lookup exception is rethrown unchecked through sneakyThrow, so callers
            // see it without a throws clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * Each string field (manufacturer, model, android ID, brand, Android release) defaults to ""
     * and versionCode to 0 when its source is null, so these keys never carry null into the map.
     */
    public final Map getDeviceInfo() {
        Map versionInfo = this.getAppVersionInfo();
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "";
        }

        String model = Build.MODEL;
        if (model == null) {
            model = "";
        }

        // The ANDROID_ID secure setting serves as the deviceId entry.
        String androidId = Settings.Secure.getString(this.getContentResolver(), "android_id");
        if (androidId == null) {
            androidId = "";
        }

        String packageName = this.getPackageName();
        String signatureSha256 = this.getSignatureSha256();
        Object versionName = versionInfo.get("versionName");
        if (versionName == null) {
            versionName = "";
        }

        Object versionCode = versionInfo.get("versionCode");
        if (versionCode == null) {
            versionCode = Long.valueOf(0L);
        }

        String installerPackageName = this.getInstallerPackageName2();
        String brand = Build.BRAND;
        if (brand == null) {
            brand = "";
        }

        // deviceName is the trimmed model with the title-cased manufacturer put in front unless
        // the model already contains it: "samsung" with "SM-A505F" gives "Samsung SM-A505F",
        // "Xiaomi" with "Xiaomi 13" stays "Xiaomi 13", an empty model gives just the manufacturer,
        // and an empty manufacturer leaves the model alone.
        String trimmedManufacturer = StringUtils.trim(manufacturer).toString();
        String deviceName = StringUtils.trim(model).toString();
        if (trimmedManufacturer.length() != 0) {
            String titledManufacturer;
            if (trimmedManufacturer.length() > 0) {
                StringBuilder builder = new StringBuilder();
                char ch = trimmedManufacturer.charAt(0);
                String titleFirst;
                // Only the first character is title-cased. A lowercase letter is uppercased with
                // Locale.ROOT, and when that yields several characters, as "ß" giving "SS", the
                // first is kept and the rest lowercased, giving "Ss"; a single-character result is
                // replaced by Character.toTitleCase, which differs for digraphs such as "ǆ" giving
                // "ǅ". A first character that is not lowercase stays as it is.
                if (Character.isLowerCase(ch)) {
                    titleFirst = String.valueOf(ch).toUpperCase(Locale.ROOT);
                    if (titleFirst.length() > 1) {
                        // U+0149 has no single-character upper case form
                        if (ch != '\u0149') {
                            char firstUpper = titleFirst.charAt(0);
                            String rest = titleFirst.substring(1).toLowerCase(Locale.ROOT);
                            titleFirst = firstUpper + rest;
                        }
                    } else {
                        titleFirst = String.valueOf(Character.toTitleCase(ch));
                    }
                } else {
                    titleFirst = String.valueOf(ch);
                }

                titledManufacturer = builder.append((Object) titleFirst).append(trimmedManufacturer.substring(1)).toString();
            } else {
                titledManufacturer = trimmedManufacturer;
            }
            if (deviceName.length() == 0) {
                deviceName = titledManufacturer;
            } else {
                String lowerName = deviceName.toLowerCase(Locale.ROOT);
                String lowerManufacturer = trimmedManufacturer.toLowerCase(Locale.ROOT);
                // Both sides are lowercased with Locale.ROOT before the check, so a model
                // containing "SAMSUNG" matches the manufacturer "samsung".
                if (!TextCompare.contains(lowerName, lowerManufacturer, false)) {
                    // The title-cased manufacturer and the model are joined with a single space.
                    deviceName = NotificationBuilder.concat(titledManufacturer, " ", deviceName);
                }
            }
        }

        String androidVersion = Build.VERSION.RELEASE;
        if (androidVersion == null) {
            androidVersion = "";
        }

        // androidApiLevel is SDK_INT boxed as an Integer, while versionCode keeps the type
        // getAppVersionInfo stored.
        Integer apiLevel = Build.VERSION.SDK_INT;
        return MapBuilder.build(new Pair[]{
            new Pair("platform", "android"),
            new Pair("deviceId", androidId),
            new Pair("packageName", packageName),
            new Pair("signatureSha256", signatureSha256),
            new Pair("versionName", versionName),
            new Pair("versionCode", versionCode),
            new Pair("installerPackageName", installerPackageName),
            new Pair("buildFlavor", "manual"),
            new Pair("deviceManufacturer", manufacturer),
            new Pair("deviceBrand", brand),
            new Pair("deviceModel", model),
            new Pair("deviceName", deviceName),
            new Pair("androidVersion", androidVersion),
            new Pair("androidApiLevel", apiLevel)
        });
    }

    /**
     * Uses getInstallSourceInfo from API 30 and the older getInstallerPackageName below it; a null
     * answer or any exception gives an empty string.
     */
    public final String getInstallerPackageName2() {
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                String installer = this.getPackageManager().getInstallSourceInfo(this.getPackageName()).getInstallingPackageName();
                if (installer != null) {
                    return installer;
                }
            } else {
                String installer = this.getPackageManager().getInstallerPackageName(this.getPackageName());
                if (installer != null) {
                    return installer;
                }
            }
        } catch (Exception ignored) {
        }

        return "";
    }

    /**
     * Describes the file at updates/AlfaGo.apk: whether it exists, its size, the SHA-256 of its
     * bytes, its modification time, and the package name, version code and first-signer digest
     * read from the archive. trusted ends true only when the archive's package name equals this
     * app's and its signer digest is non-blank and equal to getSignatureSha256() ignoring case. A
     * missing file therefore reports exists false, size 0, empty digests, versionCode 0 and
     * trusted false.
     */
    public final Map getDownloadedApkInfo() {
        File externalBaseDir = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File baseDir = externalBaseDir == null ? this.getCacheDir() : externalBaseDir;
        File updatesDir = new File(baseDir, "updates");
        File apkFile = new File(updatesDir, "AlfaGo.apk");
        boolean exists = apkFile.exists() && apkFile.isFile();
        Map archiveInfo = MapConstants.EMPTY;
        String fileSha256 = "";
        boolean trusted = true;
        if (exists) {
            try {
                int sdk = Build.VERSION.SDK_INT;
                PackageInfo info;
                // From API 33 the flags come from CompatUtils.signingFlags(); the comment in the
                // else-branch covers older levels.
                if (sdk >= 33) {
                    PackageManager packageManager = this.getPackageManager();
                    info = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), CompatUtils.signingFlags());
                } else {
                    // GET_SIGNING_CERTIFICATES is only understood from API 28.
                    info = this.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), sdk >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);
                }

                if (info != null) {
                    long versionCode;
                    // Version code and signer list use the same API 28 split as
                    // getSignatureSha256, so both digests come from the same kind of signer list.
                    if (sdk >= 28) {
                        versionCode = info.getLongVersionCode();
                    } else {
                        versionCode = info.versionCode;
                    }

                    Signature[] signatures;
                    if (sdk >= 28) {
                        SigningInfo signingInfo = info.signingInfo;
                        signatures = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
                    } else {
                        signatures = info.signatures;
                    }

                    Signature signature;
                    byte[] signatureBytes;
                    // Only the first signer is hashed, and any further signers are ignored.
                    if (signatures != null && (signature = (Signature) ArrayUtils.first(signatures)) != null) {
                        signatureBytes = signature.toByteArray();
                    } else {
                        signatureBytes = null;
                    }
                    String signatureSha256;
                    if (signatureBytes != null) {
                        byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatureBytes);
                        // The digest bytes are rendered by ByteFormatter and joined with no
                        // separator.
                        signatureSha256 = ArrayUtils.joinToString(digest, "", new ByteFormatter(9), 30);
                    } else {
                        signatureSha256 = "";
                    }
                    archiveInfo = MapBuilder.build(new Pair[]{
                        new Pair("packageName", info.packageName),
                        new Pair("versionCode", versionCode),
                        new Pair("signatureSha256", signatureSha256)
                    });
                }
            } catch (Exception ignored) {
            }
        }

        // If the archive could not be read, archiveInfo is still the empty map, so packageName and
        // signatureSha256 become "" and trusted ends false.
        Object rawPackageName = archiveInfo.get("packageName");
        String packageName;
        if (rawPackageName instanceof String) {
            packageName = (String) rawPackageName;
        } else {
            packageName = null;
        }

        if (packageName == null) {
            packageName = "";
        }

        Object rawSignature = archiveInfo.get("signatureSha256");
        String signatureSha256;
        if (rawSignature instanceof String) {
            signatureSha256 = (String) rawSignature;
        } else {
            signatureSha256 = null;
        }

        if (signatureSha256 == null) {
            signatureSha256 = "";
        }

        // Any one failed test clears trusted; for example an APK with the right package name but
        // signed with another key has a different digest and fails the last test.
        if (!packageName.equals(this.getPackageName()) || StringUtils.isBlank(signatureSha256) || !signatureSha256.equalsIgnoreCase(this.getSignatureSha256())) {
            trusted = false;
        }

        Long sizeBytes = exists ? apkFile.length() : 0L;
        if (exists) {
            try {
                // The file is hashed through an 8192-byte buffer rather than read whole; read
                // returns -1 at end of file, which ends the loop.
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                FileInputStream stream = new FileInputStream(apkFile);
                try {
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = stream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        digest.update(buffer, 0, read);
                    }
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        Closeables.closeWithSuppressed(stream, e);
                    }
                }
                stream.close();
                // If hashing fails at any point, fileSha256 stays "" while the other fields are
                // still filled in.
                fileSha256 = ArrayUtils.joinToString(digest.digest(), "", new ByteFormatter(10), 30);
            } catch (Exception ignored) {
            }
        }

        // Last-modified time in milliseconds since the epoch, or 0 when the file is absent.
        Long updatedAtMillis = exists ? apkFile.lastModified() : 0L;
        Object versionCode = archiveInfo.get("versionCode");
        if (versionCode == null) {
            versionCode = Long.valueOf(0L);
        }

        return MapBuilder.build(new Pair[]{
            new Pair("exists", exists),
            new Pair("sizeBytes", sizeBytes),
            new Pair("sha256", fileSha256),
            new Pair("path", apkFile.getAbsolutePath()),
            new Pair("updatedAtMillis", updatedAtMillis),
            new Pair("packageName", packageName),
            new Pair("versionCode", versionCode),
            new Pair("signatureSha256", signatureSha256),
            new Pair("trusted", trusted)
        });
    }

    /**
     * Hashes the first signer of the installed package with SHA-256 and renders it with
     * ByteFormatter; uses SigningInfo from API 28 and the older signatures array (flag 64) below,
     * and any lookup or digest failure returns "".
     */
    public final String getSignatureSha256() {
        String sha256 = "";
        try {
            int sdk = Build.VERSION.SDK_INT;
            Signature[] signatures;
            if (sdk >= 28) {
                PackageInfo packageInfo;
                if (sdk >= 33) {
                    packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), CompatUtils.signingFlags());
                } else {
                    packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                }

                SigningInfo signingInfo = packageInfo.signingInfo;
                signatures = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
            } else {
                signatures = this.getPackageManager().getPackageInfo(this.getPackageName(), 64).signatures;
            }

            if (signatures != null) {
                Signature signature = (Signature) ArrayUtils.first(signatures);
                if (signature != null) {
                    byte[] signatureBytes = signature.toByteArray();
                    if (signatureBytes != null) {
                        byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatureBytes);
                        sha256 = ArrayUtils.joinToString(digest, "", new ByteFormatter(8), 30);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return sha256;
    }

    /**
     * BLUETOOTH_CONNECT is a runtime permission only from API 31, so lower levels always count as
     * granted.
     */
    public final boolean hasBluetoothConnectPermission() {
        return Build.VERSION.SDK_INT < 31 || this.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads "launcher_role" from "alfago_native"; a missing, empty or whitespace-only value yields
     * "customer", otherwise the trimmed value is returned, so " driver_car " gives "driver_car".
     */
    public final String getLauncherRole() {
        String role = this.getSharedPreferences("alfago_native", Context.MODE_PRIVATE).getString("launcher_role", "customer");
        if (role != null) {
            String trimmed = StringUtils.trim(role).toString();
            if (trimmed != null) {
                if (trimmed.length() <= 0) {
                    trimmed = null;
                }

                if (trimmed != null) {
                    return trimmed;
                }
            }
        }

        return "customer";
    }

    /**
     * Without the Bluetooth permission it starts the permission flow on API 31 and up and then
     * throws SecurityException, so callers must handle that and retry later. It returns an empty
     * list when there is no adapter or Bluetooth is off, otherwise one map per bonded device, with
     * no check of device type.
     */
    public final List listPairedPrinters() {
        if (!this.hasBluetoothConnectPermission()) {
            if (Build.VERSION.SDK_INT >= 31) {
                this.requestBluetoothConnectPermission();
            }

            throw new SecurityException("Izin Bluetooth printer belum aktif");
        }
        BluetoothAdapter adapter = null;
        BluetoothManager manager = this.getSystemService(BluetoothManager.class);
        if (manager != null) {
            adapter = manager.getAdapter();
        }

        if (adapter == null || !adapter.isEnabled()) {
            return EmptyItems.EMPTY_LIST;
        }
        Iterable<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        ArrayList deviceMaps = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(bondedDevices, 10));
        for (BluetoothDevice device : bondedDevices) {
            String name = device.getName();
            // A null or blank device name becomes "Printer Bluetooth"; for example a name of "  "
            // is shown as "Printer Bluetooth".
            String displayName = "Printer Bluetooth";
            if (name == null) {
                name = "Printer Bluetooth";
            }
            if (!StringUtils.isBlank(name)) {
                displayName = name;
            }
            String address = device.getAddress();
            if (address == null) {
                address = "";
            }
            // bonded is always true because only bonded devices are listed, and connected is
            // always false because no connection state is read.
            deviceMaps.add(MapBuilder.build(new Pair[]{
                new Pair("name", displayName),
                new Pair("address", address),
                new Pair("bonded", Boolean.TRUE),
                new Pair("connected", Boolean.FALSE)
            }));
        }

        // A second pass drops entries whose address is blank, which includes null addresses turned
        // into "" above.
        ArrayList filteredList = new ArrayList<>();
        int size = deviceMaps.size();
        int index = 0;
        while (index < size) {
            Object deviceMap = deviceMaps.get(index);
            index++;
            Object rawAddress = ((Map) deviceMap).get("address");
            String address = rawAddress instanceof String ? (String) rawAddress : null;
            if (address != null && !StringUtils.isBlank(address)) {
                filteredList.add(deviceMap);
            }
        }

        return filteredList;
    }

    /**
     * Opens at most one settings screen per call. For driver or restaurant the overlay screen
     * comes first, once while its "_v3" flag stays in preferences, and the role is kept in
     * pendingCallRole for onResume. The full-screen intent screen is tried only when the overlay
     * branch is not taken, on API 34 and up, also once.
     */
    public final void maybeRequestCallPermissions(String role) {
        if (isCallRole(role) || ObjectUtils.equal(role, "restaurant")) {
            SharedPreferences prefs = this.getSharedPreferences("alfago_native", Context.MODE_PRIVATE);
            if (isCallRole(role) && !Settings.canDrawOverlays(this) && !prefs.getBoolean("call_overlay_permission_prompted_v3", false)) {
                // The flag is written before the screen opens, so a user who backs out is not
                // asked again.
                prefs.edit().putBoolean("call_overlay_permission_prompted_v3", true).apply();
                this.pendingCallRole = role;
                this.requestOverlayPermission();
            } else if (Build.VERSION.SDK_INT >= 34 && !this.canUseFullScreenIntent() && !prefs.getBoolean("call_full_screen_permission_prompted_v3", false)) {
                prefs.edit().putBoolean("call_full_screen_permission_prompted_v3", true).apply();
                this.requestFullScreenIntentPermission();
            }
        }
    }

    /**
     * Without permission to request installs on API 26 and up, it only opens a settings screen and
     * returns without installing, so the caller must call again once the user has allowed it. The
     * per-app unknown-sources screen is used when an activity resolves it, otherwise the general
     * security settings.
     */
    public final void installApk(File apkFile) {
        if (Build.VERSION.SDK_INT >= 26 && !this.getPackageManager().canRequestPackageInstalls()) {
            Intent permissionIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + this.getPackageName()));
            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent settingsIntent = new Intent("android.settings.SECURITY_SETTINGS");
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName targetActivity = permissionIntent.resolveActivity(this.getPackageManager());
            if (targetActivity != null) {
                this.startActivity(permissionIntent);
                return;
            } else {
                this.startActivity(settingsIntent);
                return;
            }
        }

        // The authority must match a FileProvider declared as packageName + ".fileprovider";
        // getUriForFile throws IllegalArgumentException for a file outside that provider's
        // configured paths.
        Uri apkUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", apkFile);

        Intent installerIntent = new Intent("android.intent.action.VIEW");
        installerIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // The installer is granted read access to the content URI.
        installerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        this.startActivity(installerIntent);
    }

    /**
     * Does nothing below API 34, otherwise opens the full-screen intent permission screen for this
     * package.
     */
    public final void requestFullScreenIntentPermission() {
        if (Build.VERSION.SDK_INT < 34) {
            return;
        } else {
            Intent permissionIntent = new Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", Uri.parse("package:" + this.getPackageName()));
            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.startActivity(permissionIntent);
        }
    }

    /**
     * Opens the overlay permission screen for this package without waiting for an answer; onResume
     * takes over afterwards through pendingCallRole.
     */
    public final void requestOverlayPermission() {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        this.startActivity(intent);
    }

    /**
     * A missing permission throws, while a blank address, a missing adapter or Bluetooth switched
     * off only show a message and return. socket.connect blocks until it connects or throws, so
     * this whole method blocks and should not run on the main thread.
     */
    public final void printToPrinter(String address, String text) throws IOException {
        if (!this.hasBluetoothConnectPermission()) {
            if (Build.VERSION.SDK_INT >= 31) {
                this.requestBluetoothConnectPermission();
            }

            throw new SecurityException("Izin Bluetooth printer belum aktif");
        } else if (StringUtils.isBlank(address)) {
            Toaster.showPrompt("Printer belum dipilih");
        } else {
            BluetoothManager manager = this.getSystemService(BluetoothManager.class);

            BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
            if (adapter == null) {
                Toaster.showToast("Bluetooth belum tersedia");
            } else if (!adapter.isEnabled()) {
                Toaster.showToast("Bluetooth belum aktif");
            } else {
                // getRemoteDevice throws IllegalArgumentException when the address is not a valid
                // Bluetooth hardware address.
                BluetoothDevice device = adapter.getRemoteDevice(address);

                // Discovery is cancelled before connecting, because an ongoing discovery slows
                // down RFCOMM connections.
                adapter.cancelDiscovery();
                // An IOException from connect or write leaves the method after the socket has been
                // closed.
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(serialPortUuid);

                try {
                    socket.connect();
                    OutputStream out = socket.getOutputStream();
                    try {
                        // ESC @ initializes the printer
                        out.write(new byte[]{27, 64});
                        // The text goes out as UTF-8 bytes between the init command and the
                        // feed-and-cut command.
                        byte[] bytes = text.getBytes(Charsets.UTF_8);
                        out.write(bytes);
                        // Feed three lines, then GS V B 0 cuts the paper
                        out.write(new byte[]{10, 10, 10, 29, 86, 66, 0});
                        out.flush();
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            Closeables.closeWithSuppressed(out, e);
                        }
                    }
                    out.close();
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        Closeables.closeWithSuppressed(socket, e);
                    }
                }
                // Closed here after a successful write; the catch above closes it on failure.
                socket.close();
            }
        }
    }

    /**
     * Keeps only one completion receiver: the current one is unregistered first, then a new
     * DownloadCompleteReceiver for this ID is registered for DOWNLOAD_COMPLETE, through
     * NotificationChannels.registerCallReceiver from API 33 and registerReceiver below.
     */
    public final void registerDownloadReceiver(long downloadId) {
        DownloadCompleteReceiver receiver = this.downloadReceiver;
        if (receiver != null) {
            this.downloadReceiver = null;

            try {
                this.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }

        DownloadCompleteReceiver newReceiver = new DownloadCompleteReceiver(downloadId, this);
        this.downloadReceiver = newReceiver;
        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        if (Build.VERSION.SDK_INT >= 33) {
            NotificationChannels.registerCallReceiver(this, newReceiver, filter);
            return;
        }
        this.registerReceiver(newReceiver, filter);
    }

    /**
     * Acts only on API 31 and up when the permission is missing; the answer to the system dialog
     * comes back under request code 4209 and nothing here waits for it.
     */
    public final void requestBluetoothConnectPermission() {
        if (Build.VERSION.SDK_INT >= 31) {
            if (!this.hasBluetoothConnectPermission()) {
                SharedPreferences prefs = this.getSharedPreferences("alfago_permission_requests", Context.MODE_PRIVATE);
                boolean hasAsked = prefs.getBoolean("bluetooth_connect", false);

                boolean rationale = this.shouldShowRequestPermissionRationale("android.permission.BLUETOOTH_CONNECT");

                // Asked before without a rationale: the user chose "don't ask again", so open app settings
                if (hasAsked && !rationale) {
                    Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.getPackageName()));
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    this.startActivity(settingsIntent);
                    return;
                }

                prefs.edit().putBoolean("bluetooth_connect", true).apply();
                this.requestPermissions(new String[]{"android.permission.BLUETOOTH_CONNECT"}, 4209);
            }

        }
    }

    /**
     * Reads preferences only when the fields do not already describe a download, so the in-memory
     * state wins once set. After a process restart the fields are -1 and "" and the saved ID and
     * URL are loaded; if nothing was saved they stay -1 and "".
     */
    public final void restoreActiveDownload() {
        if (this.activeDownloadId > 0L && !StringUtils.isBlank(this.activeDownloadUrl)) {
            return;
        }
        SharedPreferences prefs = this.getSharedPreferences("alfago_app_update", Context.MODE_PRIVATE);

        this.activeDownloadId = prefs.getLong("active_apk_download_id", -1L);
        String url = prefs.getString("active_apk_download_url", "");
        this.activeDownloadUrl = url != null ? url : "";
    }

    /**
     * Inserts a PNG entry into the external images collection, writes the bytes to it and returns
     * the content URI as a string, or shows a toast and returns null when the entry or its stream
     * cannot be created. On API 29 and up the image goes under Pictures/AlfaGo and is marked
     * pending until the write ends; older levels set neither column.
     */
    public final String saveQrisImage(String fileName, byte[] bytes) throws IOException {
        ContentResolver resolver = this.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_display_name", fileName);
        values.put("mime_type", "image/png");
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 29) {
            values.put("relative_path", Environment.DIRECTORY_PICTURES + "/AlfaGo");
            values.put("is_pending", Integer.valueOf(1));
        }

        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            OutputStream output = resolver.openOutputStream(uri);
            if (output != null) {
                try {
                    output.write(bytes);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        Closeables.closeWithSuppressed(output, e);
                    }
                }
                output.close();
                // Clearing is_pending makes the finished image visible to other apps.
                if (sdk >= 29) {
                    values.clear();
                    values.put("is_pending", Integer.valueOf(0));
                    resolver.update(uri, values, null, null);
                }
                return uri.toString();
            }
            Toaster.showToast("File QRIS tidak bisa ditulis");
            return null;
        }

        Toaster.showToast("Galeri tidak bisa membuat file QRIS");
        return null;
    }

    /**
     * Persists the role and enables exactly one launcher alias for it, disabling every other alias
     * in RoleIconCatalog.ICONS. Unrecognised roles become "customer".
     */
    public final void applyLauncherRole(String role) {
        String cleanRole;
        // "driver" keeps the car variant when that is the current role and otherwise picks
        // "driver_ride": current "driver_car" plus "driver" stays "driver_car", while current
        // "customer" plus "driver" becomes "driver_ride". A null role throws NullPointerException
        // from the string switch.
        switch (role) {
            case "restaurant":
                cleanRole = "restaurant";
                break;
            case "driver":
                if (this.getLauncherRole().equals("driver_car")) {
                    cleanRole = "driver_car";
                } else {
                    cleanRole = "driver_ride";
                }
                break;
            case "driver_car":
                cleanRole = "driver_car";
                break;
            case "driver_ride":
                cleanRole = "driver_ride";
                break;
            case "customer":
            default:
                cleanRole = "customer";
                break;
        }

        String selectedIcon = RoleIconCatalog.getRoleIconName(this, cleanRole);
        String selectedAlias;
        // Only the customer role with icon "alfago" uses the plain "LauncherCustomerActivity"
        // alias; any other pair maps to "RoleIcon_<role>_<icon>", for example
        // "RoleIcon_driver_ride_alfago".
        if (cleanRole.equals("customer") && selectedIcon.equals("alfago")) {
            selectedAlias = "LauncherCustomerActivity";
        } else {
            selectedAlias = "RoleIcon_" + cleanRole + "_" + selectedIcon;
        }

        ArrayList iconNames = RoleIconCatalog.ICONS;
        // The role is saved before any component changes, so getLauncherRole already reflects it
        // even if a component call then throws.
        this.getSharedPreferences("alfago_native", Context.MODE_PRIVATE).edit().putString("launcher_role", cleanRole).apply();

        // Enabling the chosen alias before disabling the others keeps it enabled the whole time,
        // so there is no moment when none of these aliases is enabled.
        ComponentName selectedComponent = new ComponentName(this, NotificationBuilder.concat(this.getPackageName(), ".", selectedAlias));
        // Components already in the wanted state are skipped, so repeated calls with the same role
        // change nothing; 1 is the enabled state and 2 the disabled state.
        if (this.getPackageManager().getComponentEnabledSetting(selectedComponent) != 1) {
            this.getPackageManager().setComponentEnabledSetting(selectedComponent, 1, 3);
        }

        // Each catalog name except the selected alias is collected, then disabled one by one in
        // the loop below.
        ArrayList disabledIcons = new ArrayList<>();
        int size = iconNames.size();
        int index = 0;
        while (index < size) {
            Object iconName = iconNames.get(index);
            index++;
            if (!ObjectUtils.equal((String) iconName, selectedAlias)) {
                disabledIcons.add(iconName);
            }
        }

        int disabledCount = disabledIcons.size();
        int disabledIndex = 0;
        while (disabledIndex < disabledCount) {
            Object iconName = disabledIcons.get(disabledIndex);
            disabledIndex++;
            String component = (String) iconName;
            ComponentName alias = new ComponentName(this, NotificationBuilder.concat(this.getPackageName(), ".", component));

            if (this.getPackageManager().getComponentEnabledSetting(alias) == 2) {
                continue;
            }
            this.getPackageManager().setComponentEnabledSetting(alias, 2, 3);
        }

    }

    /**
     * Starts with stopNotificationSound, so only one player exists and the foreground service's
     * clearOrderState also runs on every call. It uses the default ringtone (type 1), falls back
     * to the default notification sound (type 2), and plays nothing when neither is set; the sound
     * loops until stopNotificationSound.
     */
    public final void playNotificationSound() throws IOException {
        this.stopNotificationSound();
        Uri soundUri = RingtoneManager.getDefaultUri(1);
        if (soundUri == null) {
            soundUri = RingtoneManager.getDefaultUri(2);
            if (soundUri == null) {
                return;
            }
        }

        MediaPlayer player = new MediaPlayer();
        // A ringtone usage, so playback follows the ring volume.
        player.setAudioAttributes((new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
        try {
            player.setDataSource(this, soundUri);
            player.setLooping(true);
            // prepare is synchronous, so the call blocks while the data source is opened.
            player.prepare();
        } catch (IOException | RuntimeException e) {
            // A sound that cannot be opened leaves no player behind.
            player.release();
            throw e;
        }
        player.start();
        // The field is set only after start, so a sound that fails to load leaves ringtonePlayer
        // null.
        this.ringtonePlayer = player;
    }

    /**
     * Can be called when nothing is playing, in which case it only clears the order state and
     * nulls the fields; onDestroy and playNotificationSound both call it.
     */
    public final void stopNotificationSound() {
        AlfaGoForegroundService.Companion.clearOrderState(this);
        MediaPlayer player = this.ringtonePlayer;
        if (player != null) {
            try {
                // isPlaying throws IllegalStateException on a player in an error state; it is
                // caught so release still runs.
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException ignored) {
            }

            player.release();
        }

        this.ringtonePlayer = null;
        ToneGenerator generator = this.toneGenerator;
        if (generator != null) {
            // The tone is stopped before the generator is released, and the field is nulled
            // afterwards so a later call finds nothing to release.
            generator.stopTone();
        }

        generator = this.toneGenerator;
        if (generator != null) {
            generator.release();
        }

        this.toneGenerator = null;
    }

    @Override
    public final void configureFlutterEngine(EngineBinding flutterEngine) {
        EngineExecutor engine = flutterEngine.executor;
        FlutterHostFragment fragment = this.flutterFragment;
        if (fragment == null) {
            // Looks the fragment up by its "flutter_fragment" tag when the field is not set.
            fragment = (FlutterHostFragment) this.getSupportFragmentManager().findFragmentByTag("flutter_fragment");
        }

        // Skip plugin registration when the engine was supplied by the host
        if (fragment == null || !fragment.delegate.engineFromHost) {
            // With no fragment found at all, plugins are always registered.
            PluginRegistrant.register(flutterEngine);
        }

        ConnectivityPlugin previousHandler = this.networkEventsHandler;
        if (previousHandler != null) {
            // The old handler's stream is cancelled and both of its channels lose their handlers
            // before a new pair is registered under the same names, so only one handler serves the
            // network channels.
            previousHandler.onCancel(null);
            ((EventChannel) previousHandler.eventChannel).setStreamHandler(null);
            ((MethodChannel) previousHandler.methodChannel).setMethodCallHandler(null);
        }

        Messenger networkMessenger = engine.messenger;
        Messenger messenger = engine.messenger;
        // The new handler gets the system ConnectivityManager and a main-looper Handler, then
        // serves the "network_events" stream and answers "network_status" calls through
        // MultiCallback.
        ConnectivityPlugin handler = new ConnectivityPlugin();
        Object systemService = this.getSystemService("connectivity");
        handler.connectivityManager = (ConnectivityManager) systemService;
        Looper mainLooper = Looper.getMainLooper();
        handler.handler = new Handler(mainLooper);
        EventChannel eventChannel = new EventChannel(networkMessenger, "com.alrovo.alfago/network_events");
        handler.eventChannel = eventChannel;
        MethodChannel statusChannel = new MethodChannel(networkMessenger, "com.alrovo.alfago/network_status");
        handler.methodChannel = statusChannel;
        eventChannel.setStreamHandler(handler);
        statusChannel.setMethodCallHandler(new MultiCallback(13, handler));
        this.networkEventsHandler = handler;
        AlfaGoForegroundService.Companion.createNotificationChannels(this);
        MethodChannel deepLinkMethodChannel = new MethodChannel(messenger, "com.alrovo.alfago/deep_link");
        // Each app channel gets its own AlfaGoMethodHandler bound to this activity, told apart by
        // the integer passed with it, 0 to 6.
        deepLinkMethodChannel.setMethodCallHandler(new AlfaGoMethodHandler(this, 0));
        this.deepLinkChannel = deepLinkMethodChannel;
        String pendingUri = this.pendingDeepLink;
        // A link captured before the channel existed, by handleReceiptIntent, is delivered as soon
        // as the channel is set.
        if (pendingUri != null) {
            deepLinkMethodChannel.invokeMethod("onDeepLink", pendingUri, null);
        }

        (new MethodChannel(messenger, "com.alrovo.alfago/background_status")).setMethodCallHandler(new AlfaGoMethodHandler(this, 1));

        (new MethodChannel(messenger, "com.alrovo.alfago/wallet_media")).setMethodCallHandler(new AlfaGoMethodHandler(this, 2));
        (new MethodChannel(messenger, "com.alrovo.alfago/restaurant_printer")).setMethodCallHandler(new AlfaGoMethodHandler(this, 3));
        (new MethodChannel(messenger, "com.alrovo.alfago/app_update")).setMethodCallHandler(new AlfaGoMethodHandler(this, 4));

        (new MethodChannel(messenger, "com.alrovo.alfago/device_security")).setMethodCallHandler(new AlfaGoMethodHandler(this, 5));
        (new MethodChannel(messenger, "com.alrovo.alfago/order_call_audio")).setMethodCallHandler(new AlfaGoMethodHandler(this, 6));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request code 4208 by replying to pendingRingtoneResult; other codes, and this
        // code with no pending result, go to the superclass. The reply is null when the picker was
        // cancelled or returned no URI, otherwise a map with "uri" and "title".
        if (requestCode == 4208) {
            ResultReplier pending = this.pendingRingtoneResult;
            String title = null;
            // Cleared before any reply, so the result is answered at most once even if a second
            // result arrives.
            this.pendingRingtoneResult = null;
            if (pending == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            if (resultCode != RESULT_OK) {
                pending.success(null);
                return;
            }
            Uri pickedUri;
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33 the URI is read through CompatUtils.pickedUri; earlier levels use
                // the untyped getParcelableExtra.
                pickedUri = data != null ? CompatUtils.pickedUri(data) : null;
            } else {
                pickedUri = data != null ? (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI") : null;
            }
            if (pickedUri == null) {
                pending.success(null);
                return;
            }

            Object ringtoneTitle;
            // Any exception while reading the title is captured as a Failure and then treated like
            // a missing title.
            try {
                Ringtone ringtone = RingtoneManager.getRingtone(this, pickedUri);
                ringtoneTitle = ringtone != null ? ringtone.getTitle(this) : null;
            } catch (Throwable e) {
                ringtoneTitle = new Failure(e);
            }

            // The title falls back to "Sound notifikasi" when it is absent, blank or failed to
            // load; for example a title of "  " gives "Sound notifikasi".
            String notificationTitle = (String) (ringtoneTitle instanceof Failure ? null : ringtoneTitle);
            if (notificationTitle != null) {
                if (!StringUtils.isBlank(notificationTitle)) {
                    title = notificationTitle;
                }
                if (title == null) {
                    title = "Sound notifikasi";
                }
            } else {
                title = "Sound notifikasi";
            }

            pending.success(MapBuilder.build(new Pair[]{
                new Pair("uri", pickedUri.toString()),
                new Pair("title", title)
            }));
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The weak reference is set first, and the launcher role and system bar style are applied
        // before super.onCreate; the launch intent is then handled for receipts and deep links,
        // and after that for wake-on-order.
        activityReference = new WeakReference<>(this);
        this.applyLauncherRole(this.getLauncherRole());
        this.applySystemBarsStyle();
        super.onCreate(savedInstanceState);
        this.handleReceiptIntent(this.getIntent());
        this.handleWakeIntent(this.getIntent());
    }

    @Override
    public final void onDestroy() {
        // Detaches the connectivity handler, unregisters the download receiver and stops any sound
        // before the superclass tears down.
        ConnectivityPlugin handler = this.networkEventsHandler;
        if (handler != null) {
            handler.onCancel(null);
            ((EventChannel) handler.eventChannel).setStreamHandler(null);
            ((MethodChannel) handler.methodChannel).setMethodCallHandler(null);
        }

        this.networkEventsHandler = null;
        DownloadCompleteReceiver receiver = this.downloadReceiver;
        if (receiver != null) {
            this.downloadReceiver = null;

            try {
                this.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }

        this.stopNotificationSound();
        // Cleared only if it still refers to this instance, so a newer activity that already set
        // its own reference is not wiped out by the old one's destroy.
        Reference reference = activityReference;
        if ((reference != null ? (MainActivity) reference.get() : null) == this) {
            activityReference = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent; after handleReceiptIntent the pending
        // link is pushed at once if the deep-link channel exists, otherwise it waits for
        // configureFlutterEngine.
        this.setIntent(intent);
        this.handleReceiptIntent(intent);
        String pendingUri = this.pendingDeepLink;
        if (pendingUri != null) {
            MethodChannel channel = this.deepLinkChannel;
            if (channel != null) {
                channel.invokeMethod("onDeepLink", pendingUri, null);
            }

        }
        this.handleWakeIntent(intent);
    }

    @Override
    public final void onPause() {
        // The foreground flag is cleared before super.onPause, and a running service is told
        // through a DispatchRunnable posted to its handler with false.
        AlfaGoForegroundService.appForeground = false;
        AlfaGoForegroundService service = AlfaGoForegroundService.instance;
        if (service != null) {
            service.handler.post(new DispatchRunnable(service, false, 0));
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Mirrors onPause with true, then clears incoming-order alerts, the food notification and
        // the order overlay while this screen is in front.
        AlfaGoForegroundService.appForeground = true;
        AlfaGoForegroundService service = AlfaGoForegroundService.instance;
        if (service != null) {
            service.handler.post(new DispatchRunnable(service, true, 0));
        }

        AlfaGoForegroundService.Companion.cancelIncomingOrderAlerts(this);
        AlfaGoForegroundService.Companion.cancelFoodNotification(this);
        Context applicationContext = this.getApplicationContext();
        AlfaGoForegroundService.Companion.dismissOrderOverlay(applicationContext);
        this.applySystemBarsStyle();
        // The role is taken and nulled first, so the DeepLinkTask runs once per overlay prompt,
        // posted to the main looper 500 ms after resume.
        String pendingRole = this.pendingCallRole;
        if (pendingRole != null) {
            this.pendingCallRole = null;

            (new Handler(Looper.getMainLooper())).postDelayed(new DeepLinkTask(this, pendingRole, 0), 500L);
        }

    }

    public final void handleWakeIntent(Intent intent) {
        // Acts only when the intent carries wakeForOrder=true. Below API 27 it sets the
        // show-when-locked, dismiss-keyguard and turn-screen-on window flags; from 27 it uses
        // WindowHelper and asks KeyguardManager to dismiss the keyguard when that service is
        // available.
        if (intent != null ? intent.getBooleanExtra("wakeForOrder", false) : false) {
            if (Build.VERSION.SDK_INT < 27) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                return;
            }
            WindowHelper.showWhenLocked(this);
            WindowHelper.turnScreenOn(this);
            KeyguardManager keyguardManager = this.getSystemService(KeyguardManager.class);

            if (keyguardManager != null) {
                NotificationChannels.dismissKeyguard(keyguardManager, this);
            }
        }
    }

    public final boolean canUseFullScreenIntent() {
        // Below API 34 this is always true; from 34 it needs a NotificationManager that reports
        // full-screen intents as usable.
        if (Build.VERSION.SDK_INT >= 34) {
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);

            if (notificationManager == null || !notificationManager.canUseFullScreenIntent()) {
                return false;
            }
        }

        return true;
    }

    public final void handleReceiptIntent(Intent intent) {
        // Two independent steps on the same intent: recording an "opened" receipt and accepting a
        // deep link; any unexpected exception is rethrown unchecked through sneakyThrow.
        try {
            if (intent != null) {
                String rawNotificationId = intent.getStringExtra("alfagoReceiptNotificationId");
                if (rawNotificationId != null) {
                    // Both IDs must parse as longs and be above zero, otherwise nothing is
                    // recorded. Example: notification "12" and user "7" store
                    // {"id":12,"userId":7,"event":"opened"} under
                    // "flutter.alfago.notification.receipt.7.12.opened" in
                    // FlutterSharedPreferences, the file and key prefix the Flutter
                    // shared_preferences plugin reads.
                    Long parsedNotificationId = NumberParser.parseLong(rawNotificationId);
                    if (parsedNotificationId != null) {
                        long notificationId = parsedNotificationId;
                        String rawUserId = intent.getStringExtra("alfagoReceiptUserId");
                        if (rawUserId != null) {
                            Long parsedUserId = NumberParser.parseLong(rawUserId);
                            if (parsedUserId != null) {
                                long userId = parsedUserId;
                                if (notificationId > 0L && userId > 0L) {
                                    JSONObject receipt = new JSONObject().put("id", notificationId).put("userId", userId).put("event", "opened");
                                    this.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                                            .putString("flutter.alfago.notification.receipt." + userId + "." + notificationId + ".opened", receipt.toString()).apply();
                                    // The extras are removed after recording, so a later pass over
                                    // this same Intent object finds nothing to record.
                                    intent.removeExtra("alfagoReceiptNotificationId");
                                    intent.removeExtra("alfagoReceiptUserId");
                                }
                            }
                        }
                    }
                }
            }

            if (intent != null) {
                // The deep link is the intent's data URI; an intent without data leaves
                // pendingDeepLink unchanged.
                String deepLink = intent.getDataString();
                if (deepLink != null) {
                    Uri uri;
                    try {
                        uri = Uri.parse(deepLink);
                    } catch (Exception e) {
                        return;
                    }

                    // Any "alfago" URI passes, whatever its host. An https URI on the web host
                    // passes for the three email verification paths; otherwise its path must fully
                    // match the restaurant pattern, and anything else returns without storing a
                    // link.
                    String path;
                    // Accept the app scheme, email verification links, or restaurant links on the web host
                    if (!ObjectUtils.equal(uri.getScheme(), "alfago") && (!ObjectUtils.equal(uri.getScheme(), "https")
                            || !ObjectUtils.equal(uri.getHost(), "app.example") || (path = uri.getPath()) == null
                            || !path.equals("/email/verify") && !path.equals("/users/email/verify")
                            && !path.equals("/api/v1/users/email/verify"))) {
                        if (!ObjectUtils.equal(uri.getScheme(), "https") || !ObjectUtils.equal(uri.getHost(), "app.example")) {
                            return;
                        }
                        String restaurantPath = uri.getPath();
                        if (restaurantPath == null) {
                            return;
                        }
                        // Example: "/resto/nasi-goreng-r1a" matches, while
                        // "/resto/nasi-goreng-r0", a trailing slash or uppercase letters do not,
                        // because the code after "-r" may not start with 0 and matches needs the
                        // whole path.
                        Pattern pattern = Pattern.compile("/resto/[a-z0-9]+(?:-[a-z0-9]+)*-r[1-9a-z][0-9a-z]{0,9}");
                        if (!pattern.matcher(restaurantPath).matches()) {
                            return;
                        }
                    }

                    if (ObjectUtils.equal(uri.getScheme(), "alfago") && (ObjectUtils.equal(uri.getHost(), "food") || ObjectUtils.equal(uri.getHost(), "notification"))) {
                        String rawNotificationId = uri.getQueryParameter("notificationId");
                        if (rawNotificationId != null) {
                            Number notificationId = NumberParser.parseNumber(rawNotificationId);
                            if (notificationId != null) {
                                int id = notificationId.intValue();
                                Object service = this.getSystemService("notification");
                                ((NotificationManager) service).cancel("alfago_broadcast_" + id, 4401);
                            }
                        }
                    }

                    // The raw string, not the parsed URI, is stored and later sent to Flutter.
                    this.pendingDeepLink = deepLink;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Restores the tracked download from preferences, removes it from DownloadManager while
     * ignoring any failure there, and then always clears the tracking and the receiver.
     */
    public final void cancelActiveDownload() {
        this.restoreActiveDownload();
        if (this.activeDownloadId > 0L) {
            try {
                Object systemService = this.getSystemService("download");
                ((DownloadManager) systemService).remove(this.activeDownloadId);
            } catch (Exception ignored) {
            }
        }
        this.clearActiveDownload();
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original throwable is thrown as it
        // is; callers write "throw sneakyThrow(e)" only to satisfy the compiler, since the method
        // never returns.
        throw (T) thrown;
    }
}
