/*
 * Dispatches named method calls arriving on several channels to Android platform work, and answers
 * each through its result object with success, error or notImplemented. The int mode fixed at
 * construction selects one command group: sharing and deep links, status service and
 * notifications, image saving, Bluetooth printing, app updates, device checks, or call tones for
 * any other value. Most commands read arguments with null defaults, call into the held activity or
 * the service class's static helpers and state, and reply before returning. The APK download,
 * in-app update and ringtone picker commands instead hand the result on to later callbacks or to a
 * pending field on the activity. Commands that update the service check its static running flag
 * first, so they only reach a service that is already up.
 */
package app.background;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.RemoteViews;

import channel.MethodCallHandler;

import com.alrovo.alfago.AlfaGoCallActionReceiver;
import com.alrovo.alfago.AlfaGoForegroundService;
import com.alrovo.alfago.MainActivity;
import com.alrovo.alfago.R;

import app.bridge.MultiCallback;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import methods.MethodCall;
import methods.MethodResult;

import replies.ResultReplier;

import support.ChannelOptions;
import app.callbacks.DispatchCallback;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import tasks.TaskExecutors;
import tasks.UpdateTask;

import updates.AppUpdateManager;
import updates.AppUpdateManagerFactory;

/**
 * Keeps no mutable state of its own. All shared state lives on the activity and in the service
 * class's static fields, so handlers built with different modes can serve the same activity side
 * by side.
 */
public final class AlfaGoMethodHandler implements MethodCallHandler {

    /**
     * Receives every command. It starts activities, reads settings, and owns the pending deep
     * link, pending ringtone result and tone generator fields that this handler reads and writes.
     */
    public final MainActivity activity;

    /**
     * Selects the command group in onMethodCall: 0 is share and deep link, 1 is handleMethodCall,
     * 2 is image saving, 3 is printing, 4 is updates and 5 is device checks. Any other value,
     * negative ones included, falls to the call-tone group.
     */
    public final int mode;

    public AlfaGoMethodHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Every branch returns right after it replies, so no case falls through into the next mode.
     * Within each group, an unknown method name ends in notImplemented.
     */
    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
        // Each instance serves one method channel; the mode picks which one.
        switch (this.mode) {
            case 0:
                // A null method name skips the inner switch and reaches notImplemented below, like
                // any unknown name.
                if (call.method != null) {
                    switch (call.method) {
                        // Validation runs in two steps before any UI opens. First the restaurantId
                        // must be positive, then the share code must be tied to that id. Each
                        // failure replies with its own error code and shows nothing to the user.
                        case "shareRestaurant": {
                            // Any Number subtype is accepted and widened with longValue. A missing
                            // argument stays null and fails the positive-id check below.
                            Number restaurantIdParam = call.argument("restaurantId");
                            Long restaurantId = restaurantIdParam != null ? restaurantIdParam.longValue() : null;
                            String name = (String) call.argument("name");
                            String trimmedName = name == null ? null : StringsKt.trim(name).toString();
                            // The name is trimmed and then cut to its first 200 characters. A
                            // missing name becomes an empty string and later takes the generic
                            // labels.
                            String sanitizedName = StringsKt.take(
                                    trimmedName == null ? "" : trimmedName,
                                    200
                            );
                            // A missing share code becomes empty. An empty string can never match
                            // the pattern below, so it is rejected as an invalid link rather than
                            // invalid_restaurant.
                            String shareCode = (String) call.argument("shareCode");
                            if (shareCode == null) {
                                shareCode = "";
                            }
                            // Zero, negative and missing ids all leave this false.
                            boolean isValidRestaurantId = false;
                            if (restaurantId != null) {
                                long id = restaurantId;
                                if (id > 0) {
                                    isValidRestaurantId = true;
                                }
                            }
                            if (!isValidRestaurantId) {
                                result.error("invalid_restaurant", "Restoran tidak valid", null);
                                return;
                            }
                            // The share code has to end with the restaurant id in base 36.
                            CharsKt.checkRadix(36);
                            String idBase36 = Long.toString(restaurantId, 36);
                            // The pattern is lowercase letters and digits in hyphen-joined words,
                            // followed by "-r" and the base-36 id. Example: id 100 gives "2s", so
                            // "nasi-goreng-r2s" matches. "nasi-goreng-r2t", uppercase letters, or
                            // a double hyphen in the slug do not match.
                            String legacySlugPattern = "[a-z0-9]+(?:-[a-z0-9]+)*-r" + idBase36;
                            Pattern compiledPattern = Pattern.compile(legacySlugPattern);
                            boolean matchesPattern = compiledPattern.matcher(shareCode).matches();
                            boolean isShareCodeValid = false;
                            if (matchesPattern) {
                                // The cut is made at the last "-r", which is always the one just
                                // before the id, because base-36 digits never contain a hyphen.
                                // For "nasi-goreng-r2s" the index is 11 and the slug is
                                // "nasi-goreng", 11 characters long.
                                int separatorIndex = shareCode.lastIndexOf("-r", shareCode.length() - 1);
                                String shortCode;
                                if (separatorIndex == -1) {
                                    shortCode = shareCode;
                                } else {
                                    shortCode = shareCode.substring(0, separatorIndex);
                                }
                                // The slug may be at most 18 characters.
                                // "restoran-nasi-goreng-r2s" has a 20-character slug, so it is
                                // rejected even though it matches the pattern.
                                if (shortCode.length() <= 18) {
                                    isShareCodeValid = true;
                                }
                            }
                            if (!isShareCodeValid) {
                                result.error(
                                        "invalid_restaurant_link",
                                        "Tautan restoran tidak valid",
                                        null
                                );
                                return;
                            }
                            // Any exception while building or starting the chooser becomes
                            // share_failed. Success is replied only after startActivity returns
                            // without throwing.
                            try {
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                String subject;
                                // When the sanitized name is blank, generic labels
                                // replace it in both the subject and the text.
                                if (StringsKt.isBlank(sanitizedName)) {
                                    subject = "Restoran";
                                } else {
                                    subject = String.valueOf(sanitizedName);
                                }
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject + " di AlfaFood");
                                String nameLabel;
                                if (StringsKt.isBlank(sanitizedName)) {
                                    nameLabel = "restoran ini";
                                } else {
                                    nameLabel = String.valueOf(sanitizedName);
                                }
                                // The link is a fixed base URL plus the validated share code. Only
                                // codes that passed both checks above ever reach the shared text.
                                String shareText = "Yuk, lihat menu " + nameLabel + " di AlfaFood!\nhttps://share.example/resto/" + shareCode;
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                // Wrapping the send intent in a chooser makes the user pick the
                                // target app each time, instead of reusing a remembered default.
                                Intent chooserIntent = Intent.createChooser(sendIntent, "Bagikan restoran");
                                this.activity.startActivity(chooserIntent);
                                result.success(null);
                                return;
                            } catch (Exception e) {
                                result.error("share_failed", "Tidak dapat membuka menu bagikan", null);
                                return;
                            }
                        }
                        // Returns the link the activity stored, or null when there is none. The
                        // link stays stored until clearInitialDeepLink sets it to null, so
                        // repeated reads return the same value.
                        case "getInitialDeepLink":
                            String initialUrl = this.activity.pendingDeepLink;
                            result.success(initialUrl);
                            return;
                        case "clearInitialDeepLink":
                            this.activity.pendingDeepLink = null;
                            result.success(null);
                            return;
                    }
                }
                result.notImplemented();
                return;
            case 1:
                // All status service, notification, permission, sound and maps commands live in
                // handleMethodCall, which has its own null and unknown-name handling.
                handleMethodCall(call, result);
                return;
            case 2:
                // This group has a single method; any other name gets notImplemented.
                if (Intrinsics.areEqual(call.method, "saveImageToGallery")) {
                    String fileName = call.argument("fileName");
                    // A missing file name falls back to a fixed PNG name.
                    if (fileName == null) {
                        fileName = "alfago-qris.png";
                    }
                    byte[] bytes = (byte[]) call.argument("bytes");
                    // Missing bytes reply INVALID_BYTES without touching storage.
                    if (bytes == null) {
                        result.error("INVALID_BYTES", "Data QRIS tidak valid", null);
                        return;
                    }
                    try {
                        // saveQrisImage returns the saved image's URI string, which is passed
                        // straight back. Any exception becomes SAVE_FAILED with its message, or a
                        // fixed fallback when the message is null.
                        String uri = this.activity.saveQrisImage(fileName, bytes);
                        result.success(uri);
                        return;
                    } catch (Exception e) {
                        String msg = e.getMessage();
                        if (msg == null) {
                            msg = "QRIS gagal disimpan";
                        }
                        result.error("SAVE_FAILED", msg, null);
                        return;
                    }
                }
                result.notImplemented();
                return;
            case 3:
                // SecurityException is caught before the general Exception. This gives a missing
                // Bluetooth permission its own BLUETOOTH_PERMISSION code instead of
                // PRINTER_FAILED.
                try {
                    if (call.method != null) {
                        switch (call.method) {
                            case "listPrinters":
                                // The paired-printer list from the activity is sent back
                                // unchanged.
                                List printers = this.activity.listPairedPrinters();
                                result.success(printers);
                                return;
                            case "openBluetoothSettings":
                                // NEW_TASK lets the system settings screen open as its own task.
                                Intent btSettingsIntent = new Intent("android.settings.BLUETOOTH_SETTINGS")
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                this.activity.startActivity(btSettingsIntent);
                                result.success(null);
                                return;
                            case "printText":
                                // A missing address or text becomes an empty string.
                                // printToPrinter receives both as they are, and anything it throws
                                // is mapped by the catches below.
                                String printAddress = call.argument("address");
                                if (printAddress == null) {
                                    printAddress = "";
                                }
                                String text = call.argument("text");
                                if (text == null) {
                                    text = "";
                                }
                                this.activity.printToPrinter(printAddress, text);
                                result.success(null);
                                return;
                        }
                    }
                    result.notImplemented();
                    return;
                } catch (SecurityException e) {
                    result.error("BLUETOOTH_PERMISSION", "Izin Bluetooth printer belum aktif", null);
                    return;
                } catch (Exception e) {
                    String msg = e.getMessage();
                    if (msg == null) {
                        msg = "Printer belum bisa digunakan";
                    }
                    result.error("PRINTER_FAILED", msg, null);
                    return;
                }
            case 4:

                // One catch covers every synchronous exception in this group and turns it into
                // APP_UPDATE_FAILED, using the message or a fallback. Failures reported later
                // through update tasks go to their failure listeners instead.
                try {
                    if (call.method != null) {
                        switch (call.method) {
                            case "installDownloadedApk":
                                // The APK path is the app's external Downloads directory, or the
                                // cache directory when that is null, plus an updates folder and
                                // the fixed APK file name. deleteManualApk builds the same path,
                                // so both commands always act on one file.
                                File externalDir = this.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                                if (externalDir == null) {
                                    externalDir = this.activity.getCacheDir();
                                }
                                File file = new File(externalDir, "updates");
                                File apkFile = new File(file, "AlfaGo.apk");
                                // A zero-length file counts as missing, so it replies
                                // APK_FILE_MISSING rather than opening the installer.
                                if (apkFile.exists() && apkFile.length() > 0) {
                                    try {
                                        // Install errors get their own APK_INSTALL_FAILED code
                                        // from this inner catch, instead of the group's general
                                        // code.
                                        activity.installApk(apkFile);
                                        result.success(Boolean.TRUE);
                                        return;
                                    } catch (Exception e) {
                                        String msg = e.getMessage();
                                        if (msg == null) {
                                            msg = "Installer APK belum bisa dibuka";
                                        }
                                        result.error("APK_INSTALL_FAILED", msg, null);
                                        return;
                                    }
                                }
                                result.error("APK_FILE_MISSING", "File AlfaGo.apk belum tersedia. Download ulang APK.", null);
                                return;
                            case "getManualApkFileInfo":
                                Map apkInfo = activity.getDownloadedApkInfo();
                                result.success(apkInfo);
                                return;
                            case "downloadAndInstallApk":
                                String downloadUrl = call.argument("url");
                                if (downloadUrl == null) {
                                    downloadUrl = "";
                                }
                                // No reply is sent here. The result is cast to ResultReplier and
                                // handed to startApkDownload. A result of another type throws
                                // ClassCastException, which the group catch turns into
                                // APP_UPDATE_FAILED.
                                this.activity.startApkDownload(downloadUrl, (ResultReplier) result);
                                return;
                            case "getApkDownloadStatus":
                                Number downloadId = call.argument("downloadId");
                                // A missing downloadId is passed to queryDownloadStatus as -1.
                                long id = downloadId != null ? downloadId.longValue() : -1L;
                                Map status = this.activity.queryDownloadStatus(id);
                                result.success(status);
                                return;
                            case "getActiveApkDownloadStatus":
                                String activeUrl = call.argument("url");
                                // A missing url is passed on as an empty string.
                                String urlParam = activeUrl == null ? "" : activeUrl;
                                Map activeStatus = this.activity.getActiveDownloadStatus(urlParam);
                                result.success(activeStatus);
                                return;
                            case "startInAppUpdate":
                                // Immediate mode is the default; only an explicit false selects
                                // the other flow. Example: immediate null or true gives true, and
                                // immediate false gives false.
                                Boolean immediate = call.argument("immediate");
                                boolean immediateFlag = true;
                                if (immediate != null && !immediate) {
                                    immediateFlag = false;
                                }
                                // The reply is asynchronous. The info task's success listener runs
                                // on the main executor through a MultiCallback that wraps a
                                // callback holding the result, the flag, the manager and the
                                // activity. A task failure goes to UpdateInfoFailureListener with
                                // the same result. Nothing is replied before this case returns.
                                AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
                                UpdateTask updateInfoTask = manager.getAppUpdateInfo();
                                AppUpdateFocusCallback callback = new AppUpdateFocusCallback(
                                        result,
                                        immediateFlag,
                                        manager,
                                        activity
                                );
                                MultiCallback logger = new MultiCallback(12, callback);
                                updateInfoTask.addOnSuccessListener(TaskExecutors.MAIN, logger);
                                UpdateInfoFailureListener listener = new UpdateInfoFailureListener(result, 2);
                                updateInfoTask.addOnFailureListener(listener);
                                return;
                            case "getPlayStoreUpdate":
                                // This follows the same asynchronous pattern as startInAppUpdate.
                                // The difference is that the success path uses a DispatchCallback
                                // holding only the result, and the wrappers are built with
                                // different integer tags.
                                DispatchCallback callback2 = new DispatchCallback(9, result);
                                AppUpdateManager playStoreManager = AppUpdateManagerFactory.create(activity);
                                UpdateTask playStoreTask = playStoreManager.getAppUpdateInfo();
                                MultiCallback logger2 = new MultiCallback(11, callback2);
                                playStoreTask.addOnSuccessListener(TaskExecutors.MAIN, logger2);
                                UpdateInfoFailureListener failureListener2 = new UpdateInfoFailureListener(
                                        result,
                                        1
                                );
                                playStoreTask.addOnFailureListener(failureListener2);
                                return;
                            case "deleteManualApk":
                                // Any active download is cancelled before the file is deleted, so
                                // nothing writes to the file while it is removed.
                                this.activity.cancelActiveDownload();
                                File externalDir2 = this.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                                if (externalDir2 == null) {
                                    externalDir2 = this.activity.getCacheDir();
                                }
                                File updatesDir = new File(externalDir2, "updates");
                                File targetFile = new File(updatesDir, "AlfaGo.apk");
                                // Replies true when the file was already absent or the delete
                                // succeeded. It replies false only when an existing file could not
                                // be deleted.
                                boolean deleted = !targetFile.exists() || targetFile.delete();
                                result.success(deleted);
                                return;
                            case "getAppVersion":
                                // The version info map from the activity is returned unchanged.
                                Map versionInfo = this.activity.getAppVersionInfo();
                                result.success(versionInfo);
                                return;
                        }
                    }
                    result.notImplemented();
                    return;
                } catch (Exception e) {
                    String msg = e.getMessage();
                    if (msg == null) {
                        msg = "Update aplikasi gagal diproses";
                    }
                    result.error("APP_UPDATE_FAILED", msg, null);
                    return;
                }
            case 5:
                // Any exception in this group, including a failed settings launch, replies
                // DEVICE_SECURITY_FAILED.
                try {

                    if (call.method != null) {
                        switch (call.method) {
                            case "getDeviceIdentity":
                                Map deviceInfo = this.activity.getDeviceInfo();
                                result.success(deviceInfo);
                                return;
                            case "isDeveloperOptionsEnabled":
                                boolean developerEnabled;
                                try {
                                    // Each settings lookup has its own catch, so a failing read
                                    // counts as false and the next source is still tried.
                                    developerEnabled = Settings.Global.getInt(activity.getContentResolver(), "development_settings_enabled", 0) == 1;
                                } catch (Exception e) {
                                    developerEnabled = false;
                                }
                                // Checks stop at the first source that reads 1. The result is true
                                // when development settings or adb debugging is enabled in either
                                // the global or the secure settings table.
                                boolean enabled = developerEnabled;
                                if (!enabled) {
                                    try {
                                        enabled = Settings.Global.getInt(activity.getContentResolver(), "development_settings_enabled", 0) == 1;
                                    } catch (Exception e) {
                                        enabled = false;
                                    }
                                }
                                if (!enabled) {
                                    try {
                                        enabled = Settings.Secure.getInt(activity.getContentResolver(), "development_settings_enabled", 0) == 1;
                                    } catch (Exception e) {
                                        enabled = false;
                                    }
                                }
                                if (!enabled) {
                                    try {
                                        enabled = Settings.Global.getInt(activity.getContentResolver(), "adb_enabled", 0) == 1;
                                    } catch (Exception e) {
                                        enabled = false;
                                    }
                                }
                                if (!enabled) {
                                    try {
                                        enabled = Settings.Secure.getInt(activity.getContentResolver(), "adb_enabled", 0) == 1;
                                    } catch (Exception e) {
                                        enabled = false;
                                    }
                                }
                                Boolean developerOptionsEnabled = enabled;
                                result.success(developerOptionsEnabled);
                                return;
                            case "openDeveloperOptionsSettings":
                                Intent developerSettingsIntent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS")
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Intent fallbackIntent = new Intent("android.settings.SETTINGS")
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // resolveActivity checks whether some activity handles the
                                // developer settings action. If none does, the general settings
                                // screen opens instead.
                                if (developerSettingsIntent.resolveActivity(this.activity.getPackageManager()) != null) {
                                    this.activity.startActivity(developerSettingsIntent);
                                } else {
                                    this.activity.startActivity(fallbackIntent);
                                }
                                result.success(null);
                                return;
                        }
                    }
                    result.notImplemented();
                    return;
                } catch (Exception e) {
                    String msg = e.getMessage();
                    if (msg == null) {
                        msg = "Pengecekan keamanan perangkat gagal";
                    }
                    result.error("DEVICE_SECURITY_FAILED", msg, null);
                    return;
                }
            default:
                // Any mode without a group of its own handles call audio. A failure stops playback
                // before the error reply is sent.
                try {
                    if (call.method != null) {
                        switch (call.method) {
                            case "startIncomingRingtone":
                                // Playback itself is done by the activity; any exception it throws
                                // is mapped by the catch below.
                                this.activity.playNotificationSound();
                                result.success(null);
                                return;
                            case "startOutgoingRingback":
                                // Any current sound is stopped before the ring-back tone starts.
                                // The tone plays on the voice-call stream at volume 80 on the 0 to
                                // 100 scale, and the generator is kept in the activity's
                                // toneGenerator field.
                                this.activity.stopNotificationSound();
                                ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
                                toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
                                this.activity.toneGenerator = toneGenerator;
                                result.success(null);
                                return;
                            case "stopCallTone":
                                // The same stop call is also used by the error path of this group.
                                this.activity.stopNotificationSound();
                                result.success(null);
                                return;
                        }
                    }
                    result.notImplemented();
                    return;
                } catch (Exception e) {
                    // Playback is stopped before the error reply, whichever command failed.
                    this.activity.stopNotificationSound();
                    String msg = e.getMessage();
                    if (msg == null) {
                    msg = "Audio panggilan tidak dapat diputar";
                    }
                    result.error("ORDER_CALL_AUDIO_FAILED", msg, null);
                    return;
                }
        }
    }

    /**
     * Serves mode 1. Unlike the other groups, no catch wraps the whole switch. Only some steps
     * catch their own exceptions, and anything else propagates to the caller of onMethodCall.
     */
    private void handleMethodCall(MethodCall call, MethodResult result) {
        if (call.method == null) {
            result.notImplemented();
            return;
        }
        switch (call.method) {
            case "startStatusService":
                // Missing flags default differently. online, busy, acceptsCarOrders and
                // acceptsSendOrders default to false, while acceptsRideOrders, acceptsFoodOrders
                // and connectionAvailable default to true. Missing strings become empty.
                String roleParam = call.argument("role");
                String role = roleParam == null ? "" : roleParam;
                Boolean onlineParam = call.argument("online");
                boolean online = onlineParam != null && onlineParam;
                Boolean busyParam = call.argument("busy");
                boolean busy = busyParam != null && busyParam;
                Boolean acceptsRideParam = call.argument("acceptsRideOrders");
                boolean acceptsRide = acceptsRideParam == null || acceptsRideParam;
                Boolean acceptsCarParam = call.argument("acceptsCarOrders");
                boolean acceptsCar = acceptsCarParam != null && acceptsCarParam;
                Boolean acceptsFoodParam = call.argument("acceptsFoodOrders");
                boolean acceptsFood = acceptsFoodParam == null || acceptsFoodParam;
                Boolean acceptsSendParam = call.argument("acceptsSendOrders");
                boolean acceptsSend = acceptsSendParam != null && acceptsSendParam;
                Boolean connectionAvailableParam = call.argument("connectionAvailable");
                boolean connectionAvailable = connectionAvailableParam == null || connectionAvailableParam;
                String accessTokenParam = call.argument("accessToken");
                String accessToken = accessTokenParam == null ? "" : accessTokenParam;
                String apiBaseUrlParam = call.argument("apiBaseUrl");
                String apiBaseUrl = apiBaseUrlParam == null ? "" : apiBaseUrlParam;
                // The launcher role is applied only when the role is not blank.
                // maybeRequestCallPermissions and the service start below run either way.
                if (!StringsKt.isBlank(role)) {
                    MainActivity activity3 = this.activity;
                    String launcherRole = role;
                    // Example: role "driver" with acceptsCarOrders true and acceptsRideOrders
                    // false gives "driver_car". If acceptsRideOrders is missing it defaults to
                    // true, so the role becomes "driver_ride". Roles other than "driver" pass
                    // through unchanged.
                    if (role.equals("driver")) {
                        if (acceptsCar && !acceptsRide) {
                            launcherRole = "driver_car";
                        } else {
                            launcherRole = "driver_ride";
                        }
                    }
                    activity3.applyLauncherRole(launcherRole);
                }
                // Receives the raw role argument, not the derived launcher role.
                this.activity.maybeRequestCallPermissions(role);
                // Every argument, after its default is applied, is copied into the START_STATUS
                // intent, including the access token and API base URL.
                Intent statusIntent = new Intent(this.activity, AlfaGoForegroundService.class);
                statusIntent.setAction("com.alrovo.alfago.START_STATUS");
                statusIntent.putExtra("role", role);
                statusIntent.putExtra("online", online);
                statusIntent.putExtra("busy", busy);
                statusIntent.putExtra("acceptsRideOrders", acceptsRide);
                statusIntent.putExtra("acceptsCarOrders", acceptsCar);
                statusIntent.putExtra("acceptsFoodOrders", acceptsFood);
                statusIntent.putExtra("acceptsSendOrders", acceptsSend);
                statusIntent.putExtra("connectionAvailable", connectionAvailable);
                statusIntent.putExtra("accessToken", accessToken);
                statusIntent.putExtra("apiBaseUrl", apiBaseUrl);
                try {
                    // The customer role always uses startService. Other roles go through
                    // NotificationChannels.startCallService on Android O and later, and through
                    // startService below O.
                    if (role.equals("customer")) {
                        this.activity.startService(statusIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannels.startCallService(activity, statusIntent);
                    } else {
                        this.activity.startService(statusIntent);
                    }
                    result.success(null);
                    return;
                } catch (SecurityException e) {
                    String msg = e.getMessage();
                    if (msg == null) {
                        msg = "Service status tidak diizinkan oleh Android";
                    }
                    result.error("STATUS_SERVICE_SECURITY", msg, null);
                    return;
                } catch (IllegalStateException e) {
                    String msg = e.getMessage();
                    if (msg == null) {
                        msg = "Service status belum bisa dijalankan";
                    }
                    result.error("STATUS_SERVICE_STATE", msg, null);
                    return;
                }
            case "setKeepScreenOn":
                Boolean enabledParam = call.argument("enabled");
                // A missing enabled argument counts as false, so the keep-screen-on flag is
                // cleared.
                boolean enabled = enabledParam != null && enabledParam;
                if (enabled) {
                    this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                result.success(null);
                return;
            case "setRealtimeConnected":
                Boolean connectedParam = call.argument("connected");
                boolean connected = connectedParam != null && connectedParam;
                // startService would create the service if it were not running. The running flag
                // is checked first, and when the service is down the update is dropped with a
                // success reply.
                if (!AlfaGoForegroundService.serviceRunning) {
                    result.success(null);
                    return;
                }
                Intent realtimeIntent = new Intent(this.activity, AlfaGoForegroundService.class);
                realtimeIntent.setAction("com.alrovo.alfago.SET_REALTIME_STATUS");
                realtimeIntent.putExtra("realtimeConnected", connected);
                this.activity.startService(realtimeIntent);
                result.success(null);
                return;
            case "pollOrdersNow":
                // The poll request is only delivered while the service runs; otherwise the call
                // succeeds without polling.
                if (AlfaGoForegroundService.serviceRunning) {
                    Intent pollIntent = new Intent(this.activity, AlfaGoForegroundService.class);
                    pollIntent.setAction("com.alrovo.alfago.POLL_ORDERS_NOW");
                    String fetchSourceParam = call.argument("source");
                    // A missing source stays null and is put into the intent as a null extra.
                    String fetchSource = fetchSourceParam != null ? fetchSourceParam : null;
                    pollIntent.putExtra("fetchSource", fetchSource);
                    this.activity.startService(pollIntent);
                }
                result.success(null);
                return;
            case "setOverlayVisible":
                Boolean visibleParam = call.argument("visible");
                boolean visible = visibleParam != null && visibleParam;
                // Uses the same guard as setRealtimeConnected, so a stopped service gets no
                // overlay update.
                if (!AlfaGoForegroundService.serviceRunning) {
                    result.success(null);
                    return;
                }
                Intent overlayIntent = new Intent(this.activity, AlfaGoForegroundService.class);
                overlayIntent.setAction("com.alrovo.alfago.SET_OVERLAY_VISIBLE");
                overlayIntent.putExtra("overlayVisible", visible);
                this.activity.startService(overlayIntent);
                result.success(null);
                return;
            case "setOverlayChatUnreadCount":
                Integer unreadCountParam = call.argument("count");
                // A missing count is sent as 0.
                int unreadCount = unreadCountParam == null ? 0 : unreadCountParam;
                if (!AlfaGoForegroundService.serviceRunning) {
                    result.success(null);
                    return;
                }
                Intent chatUnreadIntent = new Intent(this.activity, AlfaGoForegroundService.class);
                chatUnreadIntent.setAction("com.alrovo.alfago.SET_OVERLAY_CHAT_UNREAD_COUNT");
                chatUnreadIntent.putExtra("chatUnreadCount", unreadCount);
                this.activity.startService(chatUnreadIntent);
                result.success(null);
                return;
            case "stopStatusService":
                // The STOP_STATUS action is sent first, then stopService is called, and finally
                // the companion's cancelAllNotifications runs for the activity.
                Intent stopIntent = new Intent(this.activity, AlfaGoForegroundService.class);
                stopIntent.setAction("com.alrovo.alfago.STOP_STATUS");
                this.activity.startService(stopIntent);
                this.activity.stopService(new Intent(this.activity, AlfaGoForegroundService.class));
                AlfaGoForegroundService.Companion.cancelAllNotifications(this.activity);
                result.success(null);
                return;
            case "configureOrderNotificationChannel":
                String channelIdParam = call.argument("channelId");
                String channelId = channelIdParam == null ? "" : channelIdParam;
                String channelNameParam = call.argument("channelName");
                String channelName = channelNameParam == null ? "Pesanan AlfaGo" : channelNameParam;
                String soundUriParam = call.argument("soundUri");
                String soundUri = soundUriParam == null ? "" : soundUriParam;
                // The id must be the fixed 7-character prefix followed by 1 to 113 letters,
                // digits, underscores, dots or hyphens, so 8 to 120 characters in all. The prefix
                // plus "order.v2" passes. The prefix alone, or any id containing a space, fails.
                if (!Pattern.compile("^alfago_[A-Za-z0-9_.-]{1,113}$").matcher(channelId).matches()) {
                    result.error("INVALID_CHANNEL_ID", "Channel notifikasi tidak valid", null);
                    return;
                }
                // A blank sound URI is refused before any channel is touched.
                if (StringsKt.isBlank(soundUri)) {
                    result.error("INVALID_SOUND_URI", "Sound notifikasi tidak valid", null);
                    return;
                }
                // Below Android O there are no notification channels, so only validation runs and
                // success is returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = this.activity.getSystemService(NotificationManager.class);
                    // A channel's sound cannot be changed once the channel exists. The old channel
                    // with this id is therefore deleted and a new one created with the requested
                    // name and sound.
                    notificationManager.deleteNotificationChannel(channelId);
                    NotificationChannels.noopForNewApi();
                    NotificationChannel alertChannel = NotificationChannels.newChannel(channelId, channelName);
                    NotificationChannels.describeOrderChannel(alertChannel);
                    alertChannel.setSound(Uri.parse(soundUri), AlfaGoForegroundService.Companion.alertAudioAttributes());
                    NotificationChannels.enableVibration(alertChannel);
                    ChannelOptions.apply(alertChannel);
                    notificationManager.createNotificationChannel(alertChannel);
                }
                result.success(null);
                return;
            case "setLauncherRole":
                String newRole = call.argument("role");
                if (newRole == null) {
                    // A missing role falls back to "customer".
                    newRole = "customer";
                }
                this.activity.applyLauncherRole(newRole);
                result.success(null);
                return;
            case "syncRoleIcons":
                Map iconsParam = call.argument("icons");
                // A missing icons map is treated as empty, so nothing is written and the launcher
                // role is not re-applied.
                Map icons = iconsParam == null ? MapsKt.emptyMap() : iconsParam;
                // Icon picks are stored in a private preferences file under one "role_icon_" key
                // per role.
                SharedPreferences sharedPreferences = this.activity.getSharedPreferences("alfago_native", Context.MODE_PRIVATE);
                SharedPreferences.Editor iconEditor = sharedPreferences.edit();
                boolean changed = false;
                // Only roles listed in RoleIconCatalog.ROLE_ICON_NAMES are synced. An entry is skipped
                // when its value is not a String, is not a key in RoleIconCatalog.ICON_NAMES, or equals
                // the stored "role_icon_<role>" value.
                for (Object key : RoleIconCatalog.ROLE_ICON_NAMES.keySet()) {
                    String iconRole = (String) key;
                    Object iconValue = icons.get(iconRole);
                    String iconKey = iconValue instanceof String ? (String) iconValue : null;
                    if (iconKey == null || !RoleIconCatalog.ICON_NAMES.containsKey(iconKey)
                            || Intrinsics.areEqual(sharedPreferences.getString("role_icon_".concat(iconRole), null), iconKey)) {
                        continue;
                    }
                    iconEditor.putString("role_icon_".concat(iconRole), iconKey);
                    changed = true;
                }
                // All edits are written with a single apply. The launcher role is re-applied with
                // its current value only when an entry changed, so applyLauncherRole runs after
                // the new icon entries are stored.
                if (changed) {
                    iconEditor.apply();
                }
                if (changed) {
                    this.activity.applyLauncherRole(this.activity.getLauncherRole());
                }
                result.success(null);
                return;
            case "cancelIncomingOrderAlert":
                AlfaGoForegroundService.Companion.cancelOrderNotification(this.activity);
                result.success(null);
                return;
            case "cancelIncomingCallAlert":
                AlfaGoForegroundService.Companion.clearOrderState(this.activity);
                result.success(null);
                return;
            case "playIncomingOrderAlert":
                String title1Param = call.argument("title");
                // A missing title or message takes a fixed default. note and soundUri stay null
                // when missing, soundType defaults to "driver", and serviceType defaults to empty.
                String title1 = title1Param == null ? "Order baru AlfaRide" : title1Param;
                String msg1Param = call.argument("message");
                String msg1 = msg1Param == null ? "Ada pesanan masuk. Buka AlfaGo untuk menerima atau menolak." : msg1Param;
                String note = call.argument("note");
                String soundTypeParam = call.argument("soundType");
                String soundType = soundTypeParam == null ? "driver" : soundTypeParam;
                String serviceTypeParam = call.argument("serviceType");
                String serviceType = serviceTypeParam == null ? "" : serviceTypeParam;
                String soundUriOverrideParam = call.argument("soundUri");
                String soundUriOverride = soundUriOverrideParam != null ? soundUriOverrideParam : null;
                Boolean openImmediatelyParam = call.argument("openImmediately");
                boolean openImmediately = openImmediatelyParam != null && openImmediatelyParam;
                Boolean showNotificationParam = call.argument("showNotification");
                // showNotification defaults to true, while openImmediately and maxVolume default
                // to false.
                boolean showNotification = showNotificationParam == null || showNotificationParam;
                Boolean maxVolumeParam = call.argument("maxVolume");
                boolean maxVolume = maxVolumeParam != null && maxVolumeParam;
                // All values go to the companion's showOrderAlert in positional order. The two
                // null arguments and the constant 1536 are passed as they stand.
                AlfaGoForegroundService.Companion.showOrderAlert(
                        AlfaGoForegroundService.companion,
                        this.activity,
                        title1,
                        msg1,
                        note,
                        soundType,
                        soundUriOverride,
                        openImmediately,
                        showNotification,
                        serviceType,
                        null,
                        null,
                        maxVolume,
                        1536
                );
                result.success(null);
                return;
            case "playChatMessageAlert":
                String chatTitleParam = call.argument("title");
                String chatTitle = chatTitleParam == null ? "Chat baru AlfaGo" : chatTitleParam;
                String chatMessageParam = call.argument("message");
                String chatMessage = chatMessageParam == null ? "Ada pesan chat baru." : chatMessageParam;
                // Channels are created first so the fixed chat channel is available to the
                // builder. The device also vibrates through vibrateOrderAlert, besides the
                // notification's own vibrate default.
                AlfaGoForegroundService.Companion.createNotificationChannels(this.activity);
                AlfaGoForegroundService.Companion.vibrateOrderAlert(this.activity);
                Notification chatNotification = AlfaGoForegroundService.Companion
                        .createNotificationBuilder(this.activity, "alfago_chat_messages_default_v3")
                        .setSmallIcon(RoleIconCatalog.getRoleIconResource(this.activity, RoleIconCatalog.getLauncherRole(this.activity)))
                        .setContentTitle(chatTitle)
                        .setContentText(chatMessage)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setSound(AlfaGoForegroundService.Companion.defaultNotificationSoundUri(this.activity))
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setContentIntent(AlfaGoForegroundService.Companion.openAppPendingIntent(
                                AlfaGoForegroundService.companion,
                                this.activity,
                                null,
                                null,
                                null,
                                30
                        ))
                        .build();
                Object chatSystemService = this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationManager chatNm = (NotificationManager) chatSystemService;
                // The fixed id 3301 means a new chat alert replaces the previous one instead of
                // stacking.
                chatNm.notify(3301, chatNotification);
                result.success(null);
                return;
            case "setOrderAlertSoundPreferences":
                String prefRole = call.argument("role");
                // The role is compared ignoring case. Any other role, blank included, writes the
                // driver keys.
                String role2 = prefRole == null ? "" : prefRole;
                Boolean customEnabledParam = call.argument("customEnabled");
                boolean customEnabled = customEnabledParam != null && customEnabledParam;
                String rideUriParam = call.argument("rideSoundUri");
                String foodUriParam = call.argument("foodSoundUri");
                String carUriParam = call.argument("carSoundUri");
                String sendUriParam = call.argument("sendSoundUri");
                String restaurantUriParam = call.argument("restaurantSoundUri");
                Boolean restaurantMaxVolumeParam = call.argument("restaurantMaxVolume");
                // restaurantMaxVolume defaults to true when missing.
                boolean restaurantMaxVolume = restaurantMaxVolumeParam == null || restaurantMaxVolumeParam;
                SharedPreferences.Editor editor = this.activity.getSharedPreferences("alfago_order_sound_preferences", Context.MODE_PRIVATE).edit();
                if (role2.equalsIgnoreCase("restaurant")) {
                    editor.putBoolean("restaurant_max_volume", restaurantMaxVolume);
                    editor.putBoolean("custom_restaurant", customEnabled);
                    // Each sound URI is trimmed. A missing one is stored as an empty string, so an
                    // earlier stored URI is overwritten rather than kept.
                    String restaurantUri = restaurantUriParam == null
                            ? null
                            : StringsKt.trim(restaurantUriParam).toString();
                    String putUri = restaurantUri == null ? "" : restaurantUri;
                    editor.putString("restaurant_uri", putUri);
                } else {
                    editor.putBoolean("custom_driver", customEnabled);
                    String rideUri = rideUriParam == null
                            ? null
                            : StringsKt.trim(rideUriParam).toString();
                    String putUri = rideUri == null ? "" : rideUri;
                    editor.putString("driver_ride_uri", putUri);
                    String foodUri = foodUriParam == null
                            ? null
                            : StringsKt.trim(foodUriParam).toString();
                    String putUri2 = foodUri == null ? "" : foodUri;
                    editor.putString("driver_food_uri", putUri2);
                    String carUri = carUriParam == null
                            ? null
                            : StringsKt.trim(carUriParam).toString();
                    String putUri3 = carUri == null ? "" : carUri;
                    editor.putString("driver_car_uri", putUri3);
                    String sendUri = sendUriParam == null
                            ? null
                            : StringsKt.trim(sendUriParam).toString();
                    String putUri4 = sendUri == null ? "" : sendUri;
                    editor.putString("driver_send_uri", putUri4);
                }
                // apply writes in the background. The volume step below uses the arguments
                // directly, not values read back from storage.
                editor.apply();
                // Volume changes at once only while a restaurant order sound is active. Example:
                // role "Restaurant", restaurantMaxVolume false and a sound playing calls
                // restoreStreamVolume. With no sound active, only the preferences change.
                if (role2.equalsIgnoreCase("restaurant")
                        && AlfaGoForegroundService.orderSoundActive
                        && AlfaGoForegroundService.restaurantSound) {
                    if (restaurantMaxVolume) {
                        AlfaGoForegroundService.Companion.boostOrderVolume(this.activity);
                    } else {
                        AlfaGoForegroundService.Companion.restoreStreamVolume();
                    }
                }
                result.success(null);
                return;
            case "cancelOngoingOrderCallNotification":
                AlfaGoForegroundService.Companion.clearBroadcastState(this.activity);
                result.success(null);
                return;
            case "showOngoingOrderCallNotification":
                String callTitleParam = call.argument("title");
                String notificationTitle = callTitleParam == null ? "Panggilan AlfaGo berlangsung" : callTitleParam;
                String callMessageParam = call.argument("message");
                String notificationMessage = callMessageParam == null ? "Ketuk untuk kembali ke panggilan." : callMessageParam;
                Integer orderIdParam = call.argument("orderId");
                // A missing orderId becomes 0, which the check below treats as no call.
                int orderId = orderIdParam == null ? 0 : orderIdParam;
                String callIdParam = call.argument("callId");
                String callId = callIdParam == null ? "" : callIdParam;
                // When orderId is missing or <= 0, or when callId is blank, nothing is
                // posted and success is returned.
                if (orderId <= 0 || StringsKt.isBlank(callId)) {
                    result.success(null);
                    return;
                }
                // The application context is used for the channels, pending intents and
                // notification.
                Context context = this.activity.getApplicationContext();
                AlfaGoForegroundService.Companion.createNotificationChannels(context);
                // The open action and the end action each get their own PendingIntent. The end
                // action's request code comes from requestCodeFor with 6100, the call id and the
                // order id. FLAG_UPDATE_CURRENT refreshes its extras when the same code is reused.
                PendingIntent openIntent = AlfaGoForegroundService.Companion.buildCallActionIntent(
                        context,
                        orderId,
                        callId,
                        "view"
                );
                Intent endCallbroadcast = new Intent(context, AlfaGoCallActionReceiver.class)
                        .setAction("com.alrovo.alfago.END_ONGOING_ORDER_CALL")
                        .putExtra("orderId", orderId)
                        .putExtra("callId", callId);
                int requestCode = AlfaGoForegroundService.Companion.requestCodeFor(6100, callId, orderId);
                PendingIntent endCallIntent = PendingIntent.getBroadcast(
                        context,
                        requestCode,
                        endCallbroadcast,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
                // The call start time is kept while the same call stays ongoing.
                String callKey = orderId + ":" + callId;
                // The key is "orderId:callId", for example "42:abc". A new key, or a start time
                // not yet set, resets the start to now on the elapsed-realtime clock. Repeated
                // calls with the same key keep the first time, so the timer does not restart.
                boolean keyChanged = !Intrinsics.areEqual(AlfaGoForegroundService.alertKey, callKey);
                if (keyChanged || AlfaGoForegroundService.alertTimeMs <= 0L) {
                    AlfaGoForegroundService.alertKey = callKey;
                    AlfaGoForegroundService.alertTimeMs = SystemClock.elapsedRealtime();
                }
                long currentTime = SystemClock.elapsedRealtime();
                // The start is converted to wall-clock time for setWhen. Example: a start at
                // elapsed 1,000,000 ms with now at 1,030,000 ms gives 30,000 ms, so
                // callStartedAtMs is the current time minus 30 seconds.
                long startMs = currentTime - AlfaGoForegroundService.alertTimeMs;
                long callStartedAtMs = System.currentTimeMillis() - startMs;
                // A blank title or message falls back to the same defaults used when the argument
                // is missing.
                String safeNotificationTitle = StringsKt.isBlank(notificationTitle)
                        ? "Panggilan AlfaGo berlangsung"
                        : notificationTitle;
                String safeNotificationMessage = StringsKt.isBlank(notificationMessage)
                        ? "Ketuk untuk kembali ke panggilan."
                        : notificationMessage;
                // setChronometer expects a base on the elapsed-realtime clock, so the raw start
                // time is used here, not the wall-clock value.
                long chronometerBase = AlfaGoForegroundService.alertTimeMs;
                RemoteViews contentView = new RemoteViews(context.getPackageName(),
                        R.layout.notification_ongoing_call);
                contentView.setTextViewText(R.id.callTitle, safeNotificationTitle);
                contentView.setTextViewText(R.id.callSubtitle, safeNotificationMessage);
                contentView.setChronometer(R.id.callTimer, chronometerBase, null, true);
                contentView.setOnClickPendingIntent(R.id.openCallButton, openIntent);
                contentView.setOnClickPendingIntent(R.id.endCallButton, endCallIntent);
                // Low priority, no sound and setOnlyAlertOnce keep repeated updates silent.
                // Ongoing with auto-cancel off keeps the notification up when it is tapped.
                Notification.Builder notificationBuilder = AlfaGoForegroundService.Companion
                        .createNotificationBuilder(context, "alfago_order_calls_ongoing_v1")
                        .setSmallIcon(RoleIconCatalog.getRoleIconResource(
                                activity,
                                RoleIconCatalog.getLauncherRole(this.activity)
                        ))
                        .setContentTitle(StringsKt.isBlank(notificationTitle)
                                ? "Panggilan AlfaGo berlangsung"
                                : notificationTitle)
                        .setContentText(StringsKt.isBlank(notificationMessage)
                                ? "Ketuk untuk kembali ke panggilan."
                                : notificationMessage)
                        .setSubText("Panggilan")
                        .setAutoCancel(false)
                        .setPriority(Notification.PRIORITY_LOW)
                        .setCategory("call")
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setOnlyAlertOnce(true)
                        .setSound(null)
                        .setWhen(callStartedAtMs)
                        .setUsesChronometer(true)
                        .setShowWhen(true)
                        .setContentIntent(openIntent)
                        .setOngoing(true);
                RemoteViews customContentView = contentView;
                notificationBuilder.setCustomContentView(customContentView);
                Notification callNotification = notificationBuilder.build();
                Object callSystemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationManager callNotificationManager = (NotificationManager) callSystemService;
                // The fixed id 5502 makes each call update the same notification rather than post
                // a new one.
                callNotificationManager.notify(5502, callNotification);
                result.success(null);
                return;
            case "openOverlaySettings":
                // Only opens the request; success here does not mean the permission was granted.
                this.activity.requestOverlayPermission();
                result.success(null);
                return;
            case "isOverlayPermissionGranted":
                // Replies with the current overlay permission as a Boolean.
                boolean canDrawOverlays = Settings.canDrawOverlays(this.activity);
                Boolean overlayGranted = canDrawOverlays;
                result.success(overlayGranted);
                return;
            case "openIncomingOrderDisplaySettings":
                String targetRoleParam = call.argument("role");
                String targetRole = targetRoleParam;
                // Falls back to the current launcher role when role is missing.
                if (targetRole == null) {
                    targetRole = this.activity.getLauncherRole();
                }
                boolean isCallOverlayRole = MainActivity.isCallRole(targetRole);
                // Exactly one screen opens, chosen in order. The overlay request comes first, for
                // call roles lacking overlay permission. Next is the full-screen intent request,
                // on API 34 and later when it is not allowed. Otherwise the app's notification
                // settings open.
                if (isCallOverlayRole && !Settings.canDrawOverlays(this.activity)) {
                    this.activity.requestOverlayPermission();
                } else if (Build.VERSION.SDK_INT >= 34 && !this.activity.canUseFullScreenIntent()) {
                    this.activity.requestFullScreenIntentPermission();
                } else {
                    Intent incomingSettingsIntent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                    incomingSettingsIntent.putExtra("android.provider.extra.APP_PACKAGE", this.activity.getPackageName());
                    incomingSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.activity.startActivity(incomingSettingsIntent);
                }
                result.success(null);
                return;
            case "showGeneralNotification":
                String notifTitleParam = call.argument("title");
                String notifTitle = notifTitleParam == null ? "Notifikasi AlfaGo" : notifTitleParam;
                String notifMessageParam = call.argument("message");
                String notifMessage = notifMessageParam == null ? "" : notifMessageParam;
                String notifOpenUrlParam = call.argument("openUrl");
                // openUrl and actionTarget may be null, and a missing message becomes empty.
                String notifOpenUrl = notifOpenUrlParam != null ? notifOpenUrlParam : null;
                String notifActionParam = call.argument("actionTarget");
                String notifAction = notifActionParam != null ? notifActionParam : null;
                AlfaGoForegroundService.companion.showGeneralNotification(this.activity, notifTitle, notifMessage, notifOpenUrl, notifAction);
                result.success(null);
                return;
            case "openAppPermissionSettings":
                String permissionKeyParam = call.argument("permission");
                String permissionKey = permissionKeyParam == null ? "" : permissionKeyParam;
                String permRoleParam = call.argument("role");
                String permRole = permRoleParam == null
                        ? this.activity.getLauncherRole()
                        : permRoleParam;
                // On Android S and later, a missing Bluetooth connect permission is requested at
                // runtime instead of opening a settings page.
                if (permissionKey.equals("bluetooth")
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && !this.activity.hasBluetoothConnectPermission()) {
                    this.activity.requestBluetoothConnectPermission();
                } else {
                    Intent targetIntent;
                    // Unknown keys and "background" open the app details page. Example: "overlay"
                    // opens the overlay permission screen only for call roles and notification
                    // settings otherwise. "batteryOptimization" opens the battery optimization
                    // list only for driver roles.
                    switch (permissionKey) {
                        case "notifications":
                            targetIntent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                            targetIntent.putExtra("android.provider.extra.APP_PACKAGE", this.activity.getPackageName());
                            break;
                        case "fullScreen":
                            // The full-screen intent settings page exists from API 34. Older
                            // versions open the notification settings instead.
                            if (Build.VERSION.SDK_INT >= 34) {
                                targetIntent = new Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", Uri.parse("package:" + this.activity.getPackageName()));
                            } else {
                                targetIntent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                                targetIntent.putExtra("android.provider.extra.APP_PACKAGE", this.activity.getPackageName());
                            }
                            break;
                        case "overlay":
                            if (MainActivity.isCallRole(permRole)) {
                                targetIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.activity.getPackageName()));
                            } else {
                                targetIntent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                                targetIntent.putExtra("android.provider.extra.APP_PACKAGE", this.activity.getPackageName());
                            }
                            break;
                        case "background":
                            targetIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.activity.getPackageName()));
                            break;
                        case "batteryOptimization":
                            if (MainActivity.isDriverRole(permRole)) {
                                targetIntent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                            } else {
                                targetIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.activity.getPackageName()));
                            }
                            break;
                        case "bluetooth":
                            targetIntent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                            break;
                        default:
                            targetIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.activity.getPackageName()));
                            break;
                    }
                    Intent permissionIntent = targetIntent;
                    // NEW_TASK is added to whichever target was chosen.
                    permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.activity.startActivity(permissionIntent);
                }
                result.success(null);
                return;
            case "getAppPermissionStatuses":
                String permStatusRoleParam = call.argument("role");
                // Falls back to the current launcher role when role is missing.
                String permStatusRole = permStatusRoleParam == null
                        ? this.activity.getLauncherRole()
                        : permStatusRoleParam;
                NotificationManager permNotificationManager = this.activity.getSystemService(NotificationManager.class);
                // A missing NotificationManager counts as notifications disabled.
                boolean notificationsEnabled = permNotificationManager != null && permNotificationManager.areNotificationsEnabled();
                // Location counts as granted with either the fine or the coarse permission.
                boolean locationEnabled = this.activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                        || this.activity.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
                boolean cameraEnabled = this.activity.checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
                boolean overlayStatusEnabled = Settings.canDrawOverlays(this.activity);
                PowerManager powerManager = this.activity.getSystemService(PowerManager.class);
                boolean batteryOptimizationIgnored = powerManager != null
                        && powerManager.isIgnoringBatteryOptimizations(this.activity.getPackageName());
                // Background status is the service's static running flag, not a system permission.
                boolean backgroundEnabled = AlfaGoForegroundService.serviceRunning;
                boolean bluetoothConnectEnabled = this.activity.hasBluetoothConnectPermission();
                BluetoothManager bluetoothManager = this.activity.getSystemService(BluetoothManager.class);
                BluetoothAdapter bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
                boolean bluetoothAvailable = bluetoothAdapter != null;
                boolean bluetoothEnabled = false;
                // Adapter state is only read when the connect permission is held, and bonded
                // devices only when the adapter is enabled. Any Throwable during these reads gives
                // false.
                if (bluetoothConnectEnabled) {
                    try {
                        boolean adapterEnabled;
                        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                            adapterEnabled = true;
                        } else {
                            adapterEnabled = false;
                        }
                        bluetoothEnabled = adapterEnabled;
                    } catch (Throwable stateError) {
                        bluetoothEnabled = false;
                    }
                }
                boolean bluetoothPaired = false;
                if (bluetoothEnabled) {
                    try {
                        boolean paired = false;
                        if (bluetoothAdapter != null) {
                            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                            if (bondedDevices != null && !bondedDevices.isEmpty()) {
                                paired = true;
                            }
                        }
                        bluetoothPaired = paired;
                    } catch (Throwable bondError) {
                        bluetoothPaired = false;
                    }
                }
                // Role-specific entries read true when the role does not need them. overlay only
                // matters for call roles, fullScreen only for "restaurant", and background and
                // batteryOptimization only for driver roles. Example: for role "restaurant",
                // fullScreen comes from canUseFullScreenIntent.
                Map permissionStatusMap = MapsKt.mapOf(new Pair[]{
                        new Pair("notifications", notificationsEnabled),
                        new Pair("location", locationEnabled),
                        new Pair("camera", cameraEnabled),
                        new Pair("overlay", !MainActivity.isCallRole(permStatusRole) || overlayStatusEnabled),
                        new Pair("fullScreen", !permStatusRole.equals("restaurant") || this.activity.canUseFullScreenIntent()),
                        new Pair("background", !MainActivity.isDriverRole(permStatusRole) || backgroundEnabled),
                        new Pair("batteryOptimization", !MainActivity.isDriverRole(permStatusRole) || batteryOptimizationIgnored),
                        new Pair("bluetooth", bluetoothConnectEnabled),
                        new Pair("bluetoothAvailable", bluetoothAvailable),
                        new Pair("bluetoothEnabled", bluetoothEnabled),
                        new Pair("bluetoothPaired", bluetoothPaired)
                });
                result.success(permissionStatusMap);
                return;
            case "isIncomingOrderDisplayPermissionGranted":
                String displayRoleParam = call.argument("role");
                String displayRole = displayRoleParam == null
                        ? this.activity.getLauncherRole()
                        : displayRoleParam;
                // Uses the same rules as the overlay and fullScreen entries of
                // getAppPermissionStatuses. Despite its name, overlayNeeded is true when the
                // overlay is either not needed or already allowed; the display counts as granted
                // only when both checks hold.
                boolean overlayNeeded = !MainActivity.isCallRole(displayRole) || Settings.canDrawOverlays(this.activity);
                boolean fullScreenGranted = !displayRole.equals("restaurant") || this.activity.canUseFullScreenIntent();
                boolean displayGranted = overlayNeeded && fullScreenGranted;
                Boolean displayGrantedBool = displayGranted;
                result.success(displayGrantedBool);
                return;
            case "pickNotificationSound":
                String notifSoundTitleParam = call.argument("title");
                String notifSoundTitle = notifSoundTitleParam == null ? "Pilih suara notifikasi" : notifSoundTitleParam;
                String currentSoundUriParam = call.argument("currentUri");
                // Only one picker may be open at a time. On success no reply is sent here, because
                // the result is parked in pendingRingtoneResult. A second request while that field
                // is set gets PICKER_ACTIVE.
                if (activity.pendingRingtoneResult != null) {
                    result.error("PICKER_ACTIVE", "Pemilihan sound masih berjalan", null);
                    return;
                }
                // The result is stored before launching, and the launch below uses request code
                // 4208.
                activity.pendingRingtoneResult = (ResultReplier) result;
                Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, notifSoundTitle);
                // The default and silent entries are hidden, so the picker offers only concrete
                // sounds.
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                String normalizedUriParam = null;
                // currentUri is ignored when it is blank, so no existing selection is
                // preselected in the picker.
                if (currentSoundUriParam != null) {
                    normalizedUriParam = StringsKt.isBlank(currentSoundUriParam) ? null : currentSoundUriParam;
                }
                if (normalizedUriParam != null) {
                    Uri currentSoundUri = Uri.parse(normalizedUriParam);
                    ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentSoundUri);
                }
                try {
                    this.activity.startActivityForResult(ringtoneIntent, 4208);
                } catch (Exception e) {
                    // Clearing the pending result when the launch fails keeps later picks from
                    // being blocked by PICKER_ACTIVE.
                    this.activity.pendingRingtoneResult = null;
                    String startPickerMessage = e.getMessage();
                    if (startPickerMessage == null) {
                        startPickerMessage = "Daftar sound notifikasi belum bisa dibuka";
                    }
                    result.error("RINGTONE_PICKER_FAILED", startPickerMessage, null);
                }
                return;
            case "getDefaultNotificationSound":
                // When there is no default notification URI, the reply is null instead of a map.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (defaultSoundUri == null) {
                    result.success(null);
                    return;
                }
                String soundTitle;
                try {
                    Ringtone defaultRingtone = RingtoneManager.getRingtone(this.activity, defaultSoundUri);
                    if (defaultRingtone != null) {
                        soundTitle = defaultRingtone.getTitle((Context) this.activity);
                    } else {
                        soundTitle = null;
                    }
                } catch (Throwable soundThrowable) {
                    soundTitle = null;
                }
                String resolvedSoundTitle = soundTitle != null
                        ? StringsKt.isBlank((CharSequence) soundTitle) ? null : soundTitle
                        : null;
                // The title falls back to "Default perangkat" when the ringtone lookup fails,
                // throws, or the title is blank.
                if (resolvedSoundTitle == null) {
                    resolvedSoundTitle = "Default perangkat";
                }
                // The map holds the URI string and a title that is never null or blank.
                Map soundResult = MapsKt.mapOf(new Pair[]{
                        new Pair("uri", defaultSoundUri.toString()),
                        new Pair("title", resolvedSoundTitle)
                });
                result.success(soundResult);
                return;
            case "openGoogleMapsRoute":
                Double latitude = call.argument("latitude");
                Double longitude = call.argument("longitude");
                // Both coordinates are required; if either is missing the call replies
                // INVALID_COORDINATE and no map opens.
                if (latitude == null || longitude == null) {
                    result.error("INVALID_COORDINATE", "Koordinat maps tidak valid", null);
                    return;
                }
                String vehicleType = call.argument("vehicleType");
                Boolean avoidTollsParam = call.argument("avoidTolls");
                // avoidTolls defaults to true. Only vehicleType "motorcycle" selects two-wheeler
                // mode; any other or missing value selects driving.
                boolean avoidTolls = avoidTollsParam == null || avoidTollsParam;
                String travelMode = Intrinsics.areEqual(vehicleType, "motorcycle") ? "two-wheeler" : "driving";
                Uri.Builder mapsUriBuilder = Uri.parse("https://www.google.com/maps/dir/")
                        .buildUpon()
                        .appendQueryParameter("api", "1")
                        .appendQueryParameter("destination", latitude + "," + longitude)
                        .appendQueryParameter("travelmode", travelMode)
                        .appendQueryParameter("dir_action", "navigate");
                if (avoidTolls) {
                    mapsUriBuilder.appendQueryParameter("avoid", "tolls");
                }
                Uri mapsUri = mapsUriBuilder.build();
                Intent mapsIntent = new Intent(Intent.ACTION_VIEW, mapsUri);
                mapsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The copy keeps the action, URI and flags but is limited to the Google Maps app.
                // When that app cannot resolve the intent, the unrestricted intent lets any
                // handler of the URL open it.
                Intent googleMapsIntent = new Intent(mapsIntent).setPackage("com.google.android.apps.maps");
                if (googleMapsIntent.resolveActivity(this.activity.getPackageManager()) != null) {
                    this.activity.startActivity(googleMapsIntent);
                } else {
                    this.activity.startActivity(mapsIntent);
                }
                result.success(null);
                return;
            default:
                // Any other method name on this channel gets notImplemented.
                result.notImplemented();
                return;
        }
    }
}
