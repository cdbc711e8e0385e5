/*
 * Robolectric tests that call the app's device-facing method channels the way the Dart side does,
 * then check the platform effects through Robolectric shadows: saved files and MediaStore rows,
 * Bluetooth socket output, DownloadManager requests, started activities, media players and network
 * callbacks. ok sends a call and fails unless a non-error reply came back, returning its value;
 * opened and downloadComplete capture the activity an action starts. The after step clears any
 * update set on the manager from AppUpdateManagerFactory before stopping the host.
 */
package com.alrovo.alfago;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import app.background.DownloadCompleteReceiver;
import app.callbacks.UpdateInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import messaging.DartEvents;
import messaging.DartReply;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;

import start.Host;

import updates.AppUpdateManagerFactory;

/** The device channels' jobs (wallet_media, restaurant_printer, app_update, device_security, order_call_audio, network) and the receivers, from the Dart side. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.KeyguardShadow.class, Host.DownloadsShadow.class})
public class DeviceChannelsTest {
    private final Host host = new Host();
    private MainActivity activity;
    private String pkg;

    @Before
    public void start() {
        host.start();
        activity = host.activity.get();
        pkg = activity.getPackageName();
    }

    @After
    public void stop() {
        AppUpdateManagerFactory.create(activity).reportedUpdate = null;
        host.stop();
    }

    @Test
    public void savesImageToGallery() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        // The reply is a content URI string for the new MediaStore row, and the bytes land under
        // Pictures in the app's own subfolder.
        String uri = (String) ok("wallet_media", "saveImageToGallery", Map.of("fileName", "qris.png", "bytes", png));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AlfaGo/qris.png");
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        try (Cursor row = activity.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            assertTrue(uri, row.moveToFirst());
            // An is_pending value of 0 means the row was published after the bytes were written.
            assertEquals(0, row.getInt(row.getColumnIndexOrThrow("is_pending")));
        }
        // Leaving bytes out yields the INVALID_BYTES error.
        assertEquals("INVALID_BYTES", host.call("wallet_media", "saveImageToGallery", Map.of("fileName", "x.png")).errorCode);
    }

    @Test
    public void listsPairedPrintersAndPrints() throws Exception {
        BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Kasir");
        shadowOf(adapter).setBondedDevices(Set.of(printer));
        // Each bonded device is listed by name and address, with bonded true and connected false.
        assertEquals(List.of(Map.of("name", "Kasir", "address", "00:11:22:33:44:55", "bonded", true, "connected", false)),
                ok("restaurant_printer", "listPrinters", null));
        assertEquals("android.settings.BLUETOOTH_SETTINGS", opened("restaurant_printer", "openBluetoothSettings").getAction());

        ok("restaurant_printer", "printText", Map.of("address", "00:11:22:33:44:55", "text", "Total Rp5.000 ✓"));
        // What was printed is read back from the socket the shadow device hands out for the same
        // service UUID.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        InputStream printed = shadowOf(socket).getOutputStreamSink();
        byte[] text = "Total Rp5.000 ✓".getBytes(StandardCharsets.UTF_8);
        // The expected output is a fixed two-byte prefix, the text in UTF-8, where the check mark
        // takes three bytes, and a fixed seven-byte tail, so its length is 2 + text length + 7.
        byte[] expected = new byte[2 + text.length + 7];
        expected[0] = 27;
        expected[1] = 64;
        System.arraycopy(text, 0, expected, 2, text.length);
        System.arraycopy(new byte[]{10, 10, 10, 29, 86, 66, 0}, 0, expected, 2 + text.length, 7);
        // available() bounds the read to everything written, so any extra bytes would make the
        // arrays differ.
        assertArrayEquals(expected, printed.readNBytes(printed.available()));

        // Without the connect permission both answer BLUETOOTH_PERMISSION and the app asks for it.
        shadowOf(host.app).denyPermissions("android.permission.BLUETOOTH_CONNECT");
        assertEquals("BLUETOOTH_PERMISSION", host.call("restaurant_printer", "listPrinters", null).errorCode);
        assertEquals("BLUETOOTH_PERMISSION", host.call("restaurant_printer", "printText", Map.of("address", "00:11:22:33:44:55", "text", "x")).errorCode);
        // The permission request is made through the activity.
        assertEquals("android.permission.BLUETOOTH_CONNECT", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** One APK download is tracked per URL until its end; the platform's completion broadcast drops the receiver and, for a successful download, opens the installer. */
    @Test
    public void downloadsAndTracksTheUpdateApk() throws Exception {
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // Robolectric's first download id is 0, which no device gives.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("https://example.com/other")));
        String url = "https://app.example/AlfaGo.apk";
        // A blank URL is refused before any download is queued.
        assertEquals("APK_URL_EMPTY", host.call("app_update", "downloadAndInstallApk", Map.of("url", " ")).errorCode);
        // The first call queues the download and replies with its id.
        long id = (Long) ((Map<?, ?>) ok("app_update", "downloadAndInstallApk", Map.of("url", url))).get("downloadId");
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(Uri.parse(url), request.getUri());
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setBytesSoFar(512);
        request.setTotalSize(1024);
        Map<String, Object> running = Map.of("downloadId", id, "status", "running", "downloadedBytes", 512L, "totalBytes", 1024L, "reason", "0");
        // A second call for the same URL returns the running status instead of queueing again, so
        // the count stays at two: the request queued first plus this one.
        assertEquals(running, ok("app_update", "downloadAndInstallApk", Map.of("url", url)));
        assertEquals(2, shadowOf(downloads).getRequestCount());
        assertEquals(running, ok("app_update", "getApkDownloadStatus", Map.of("downloadId", id)));
        assertEquals(running, ok("app_update", "getActiveApkDownloadStatus", Map.of("url", url)));
        // A different URL has no tracked download, so the reply value is null.
        assertNull(ok("app_update", "getActiveApkDownloadStatus", Map.of("url", "https://app.example/old.apk")));

        request.setStatus(DownloadManager.STATUS_FAILED);
        // A failed download's completion starts no installer.
        new DownloadCompleteReceiver(id, activity).onReceive(activity, completion(id));
        assertNull(shadowOf(host.app).getNextStartedActivity());

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // A completion for another id leaves the registered receiver in place and starts nothing.
        assertNull(downloadComplete(id + 1));
        assertNotNull(activity.downloadReceiver);
        // The matching completion unregisters the receiver and starts the installer on the
        // FileProvider URI of the APK.
        Intent installer = downloadComplete(id);
        assertNull(activity.downloadReceiver);
        assertEquals("content://" + pkg + ".fileprovider/apk_updates/AlfaGo.apk", installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The finished status is reported once; after that the URL has no tracked download and the
        // reply is null.
        assertEquals("successful", ((Map<?, ?>) ok("app_update", "getActiveApkDownloadStatus", Map.of("url", url))).get("status"));
        assertNull(ok("app_update", "getActiveApkDownloadStatus", Map.of("url", url)));
    }

    @Test
    public void checksInstallsAndDeletesTheDownloadedApk() throws Exception {
        // With no file present, the install fails with APK_FILE_MISSING.
        assertEquals("APK_FILE_MISSING", host.call("app_update", "installDownloadedApk", null).errorCode);
        // The manual APK is read from updates/ under the app's external Downloads directory.
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates/AlfaGo.apk");
        apk.getParentFile().mkdirs();
        byte[] bytes = "an apk".getBytes(StandardCharsets.UTF_8);
        Files.write(apk.toPath(), bytes);
        Map<?, ?> info = (Map<?, ?>) ok("app_update", "getManualApkFileInfo", null);
        assertEquals((long) bytes.length, info.get("sizeBytes"));
        // The file size and a lowercase hex SHA-256 of its bytes are reported.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes)), info.get("sha256"));
        // Not an archive the platform can read, so no signer to match this package's own.
        assertEquals(false, info.get("trusted"));

        // Installs from unknown sources must be allowed first; then the installer reads the file through the FileProvider.
        Intent unknownSources = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + pkg));
        PackageManager packages = activity.getPackageManager();
        shadowOf(packages).addResolveInfoForIntent(unknownSources, settingsApp());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, opened("app_update", "installDownloadedApk").getAction());
        shadowOf(packages).setCanRequestPackageInstalls(true);
        Intent installer = opened("app_update", "installDownloadedApk");
        assertEquals("content://" + pkg + ".fileprovider/apk_updates/AlfaGo.apk", installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets read access to the content URI through the grant flag on the intent.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // deleteManualApk replies true and removes the file.
        assertEquals(true, ok("app_update", "deleteManualApk", null));
        assertFalse(apk.exists());
    }

    @Test
    public void reportsVersionAndPlayStoreUpdate() throws Exception {
        PackageInfo own = activity.getPackageManager().getPackageInfo(pkg, 0);
        Map<?, ?> version = (Map<?, ?>) ok("app_update", "getAppVersion", null);
        assertEquals(own.getLongVersionCode(), version.get("versionCode"));
        // versionCode is the long version code, and a missing versionName is reported as an empty
        // string.
        assertEquals(Objects.toString(own.versionName, ""), version.get("versionName"));
        // With no update reported, the store check finds none and starting an in-app update
        // replies false.
        assertEquals(false, ((Map<?, ?>) play("getPlayStoreUpdate", null).value).get("updateAvailable"));
        assertEquals(false, play("startInAppUpdate", null).value);

        AppUpdateManagerFactory.create(activity).reportedUpdate = new UpdateInfo(2, 99, true, false);
        // The reported update gives version code 99, with flexible allowed and immediate not.
        assertEquals(Map.of("updateAvailable", true, "availableVersionCode", 99, "immediateAllowed", false, "flexibleAllowed", true, "error", ""),
                play("getPlayStoreUpdate", null).value);
        // With no arguments the start replies false, while with immediate false it starts a
        // flexible update, recorded as type 0.
        assertEquals(false, play("startInAppUpdate", null).value);
        assertEquals(true, play("startInAppUpdate", Map.of("immediate", false)).value);
        assertEquals(0, AppUpdateManagerFactory.create(activity).startedUpdateType);
    }

    @Test
    public void reportsDeviceIdentityAndDeveloperOptions() {
        // Each row is manufacturer, model and expected name: the manufacturer is capitalised and
        // put in front unless the model already begins with it, ignoring case, and a blank model
        // leaves the capitalised manufacturer alone.
        String[][] names = {{"acme", "X1", "Acme X1"}, {"acme", "ACME X1", "ACME X1"}, {"acme", "", "Acme"}};
        for (String[] name : names) {
            ShadowBuild.setManufacturer(name[0]);
            ShadowBuild.setModel(name[1]);
            assertEquals(name[2], ((Map<?, ?>) ok("device_security", "getDeviceIdentity", null)).get("deviceName"));
        }
        assertEquals(false, ok("device_security", "isDeveloperOptionsEnabled", null));
        // The answer follows the global DEVELOPMENT_SETTINGS_ENABLED flag, and setting it to 1
        // makes it true.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        assertEquals(true, ok("device_security", "isDeveloperOptionsEnabled", null));

        // With no app resolving the development settings action, the general settings screen opens
        // instead; once one resolves, that action is used.
        assertEquals(Settings.ACTION_SETTINGS, opened("device_security", "openDeveloperOptionsSettings").getAction());
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS), settingsApp());
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, opened("device_security", "openDeveloperOptionsSettings").getAction());
    }

    @Test
    public void playsAndStopsCallTones() {
        // Registering media info for the default ringtone URI lets the shadow player prepare and
        // start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo());
        ok("order_call_audio", "startIncomingRingtone", null);
        MediaPlayer ringtone = activity.ringtonePlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ringtone).getState());
        assertTrue(ringtone.isLooping());

        // Starting the ringback ends the ringtone player and plays TONE_SUP_RINGTONE on a
        // ToneGenerator.
        ok("order_call_audio", "startOutgoingRingback", null);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
        assertEquals(ToneGenerator.TONE_SUP_RINGTONE, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertNotNull(activity.toneGenerator);
        // stopCallTone releases both players and clears both fields.
        ok("order_call_audio", "stopCallTone", null);
        assertNull(activity.toneGenerator);
        assertNull(activity.ringtonePlayer);
    }

    @Test
    public void reportsInternetAndItsChanges() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The callback count is taken first, so the test can check that cancelling removes exactly
        // what listening added.
        int callbacks = shadowOf(connectivity).getNetworkCallbacks().size();
        assertEquals(true, ok("network_status", "hasInternet", null));
        DartEvents events = host.listen("network_events");
        host.network(false);
        assertEquals(false, ok("network_status", "hasInternet", null));
        host.network(true);
        // Cancelling from Dart unregisters the callback, so the last change to offline is never
        // delivered; the stream's events are the initial true, then false and true.
        host.dart.cancelFromDart(Host.PREFIX + "network_events", null);
        assertEquals(callbacks, shadowOf(connectivity).getNetworkCallbacks().size());
        host.network(false);
        assertEquals(List.of(true, false, true), events.events);
    }

    private Intent completion(long id) {
        // The intent is limited to the app's package and names the download in EXTRA_DOWNLOAD_ID.
        return new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(pkg).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
    }

    /** The platform's completion broadcast for download id; the activity it starts, or null. */
    private Intent downloadComplete(long id) {
        return startedBy(() -> {
            // The broadcast goes through the application, and idling the main looper lets the
            // registered receiver run.
            host.app.sendBroadcast(completion(id));
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    private Object ok(String channel, String method, Object args) {
        DartReply reply = host.call(channel, method, args);
        // A reply counts only if one came, the method was implemented and no error code was set;
        // the message names channel and method when it fails.
        assertTrue(channel + "." + method + ": " + reply, reply.replied && !reply.notImplemented && reply.errorCode == null);
        return reply.value;
    }

    /** The activity a call starts. */
    private Intent opened(String channel, String method) {
        return startedBy(() -> {
            // The call goes straight through the Dart endpoint with no arguments, and here
            // notImplemented is not checked.
            DartReply reply = host.dart.sendFromDart(Host.PREFIX + channel, method, null);
            assertTrue(method + ": " + reply, reply.replied && reply.errorCode == null);
        });
    }

    /** The activity that action starts, read before the host settles it, or null. */
    private Intent startedBy(Runnable action) {
        action.run();
        // getNextStartedActivity removes the intent it returns, so each helper call sees only the
        // activity its own action started.
        Intent started = shadowOf(host.app).getNextStartedActivity();
        host.settle();
        return started;
    }

    private DartReply play(String method, Object args) {
        // Unlike ok, notImplemented is not checked, and the whole reply is returned so the caller
        // can cast its value.
        DartReply reply = host.call("app_update", method, args);
        assertTrue(method + ": " + reply, reply.replied && reply.errorCode == null);
        return reply;
    }

    private static ResolveInfo settingsApp() {
        // A resolve entry naming the system settings package, so the shadow package manager
        // reports the intent as handled.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "com.android.settings.Settings";
        return info;
    }
}
