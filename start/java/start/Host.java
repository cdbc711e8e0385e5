package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import backend.AlfaGoBackend;

import com.alrovo.alfago.AlfaGoForegroundService;
import com.alrovo.alfago.MainActivity;

import com.android.providers.media.MediaProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import messaging.DartEvents;
import messaging.DartReply;
import messaging.Messenger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of running the app, shared by the start (AppStart) and the tests: Robolectric as
 * the device, the backend stand-in as the AlfaGo API. It launches MainActivity on a device that is
 * online, grants the permissions the manifest asks for (as the user would), creates, starts and
 * destroys the services the app starts and stops, delivers activity starts for MainActivity to it as
 * new intents (singleTop), tells network callbacks the default network's state, and removes a tapped
 * auto-cancel notification. Use it inside a Robolectric test with
 * {@code @Config(shadows = Host.KeyguardShadow.class)}; call settle() after each effect a caller
 * causes itself (the methods here settle on their own).
 */
public class Host {
    public static final String PREFIX = "com.alrovo.alfago/";
    private static final long STEP_MILLIS = 100;

    public final Application app = RuntimeEnvironment.getApplication();
    public final AlfaGoBackend backend = new AlfaGoBackend();
    public ActivityController<MainActivity> activity;
    /** The Dart side's end of the Flutter stand-in's channels. */
    public Messenger dart;
    /** What the app threw on any thread (or what a caller put here), else null. */
    public volatile Throwable crash;
    /** The permissions the manifest asks for, granted at start. */
    public String[] permissions;

    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    private final Network network = connectivity.getActiveNetwork();
    private final NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    private final Set<ConnectivityManager.NetworkCallback> announced = new HashSet<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int lastStartId;
    private boolean foreground = true;
    private boolean online = true;
    private Thread.UncaughtExceptionHandler previousHandler;
    /** Starts the backend, grants the permissions, puts the device online and launches MainActivity. */
    public Host start() {
        NotificationsShadow.POSTED.clear();
        NotificationsShadow.fullScreen = false;
        PrinterShadow.SOCKETS.clear();
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        try {
            backend.start();
            permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app).grantPermissions(permissions);
        // The device is online: its default network reaches the internet.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        // Network callbacks hear the network from settle() only, once per change.
        shadowOf(connectivity).setNetworkCallbacksEnabled(false);
        // A new device has new app folders: FileProvider's static cache still holds an earlier session's.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The device's media store, which Robolectric lacks.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup();
        settle();
        dart = activity.get().getFlutterEngine().executor.messenger;
        return this;
    }

    /** Destroys the services still running and stops the backend. */
    public void stop() {
        try {
            for (String name : new ArrayList<>(services.keySet())) {
                destroy(name);
            }
        } finally {
            backend.stop();
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
    }

    /** What the host says it did (services and activities it hosted); the start prints it. */
    protected void log(String line) {
    }

    /** Called after each step of waitFor, once settled. */
    protected void stepped() {
    }

    /** Waits as waitFor does, a tenth of a second at a time, until done holds or the seconds are over; whether it holds. */
    public boolean await(BooleanSupplier done, double seconds) {
        for (long steps = Math.round(seconds * 10); steps > 0 && !done.getAsBoolean(); steps--) {
            waitFor(0.1);
        }
        return done.getAsBoolean();
    }

    /** Time passes: real sleep in small steps, the main looper idled and the host settled after each. Stops early on a crash. */
    public void waitFor(double seconds) {
        long millis = Math.round(seconds * 1000);
        for (long left = millis; left > 0 && crash == null; left -= STEP_MILLIS) {
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            settle();
            stepped();
        }
    }

    /** The user leaves the app with Home. */
    public void home() {
        activity.userLeaving().pause().stop();
        foreground = false;
        settle();
    }

    /** The user opens the app again from the launcher. */
    public void open() {
        bringToFront(null);
        settle();
    }

    /** The device's default network comes or goes; callbacks hear it at the next settle. */
    public void network(boolean on) {
        online = on;
        shadowOf(connectivity).setDefaultNetworkActive(on);
        announced.clear();
        settle();
    }

    /** A GPS fix now; a null accuracy, speed or bearing is left unset. */
    public void location(double lat, double lng, Float accuracy, Float speed, Float bearing) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        if (accuracy != null) {
            fix.setAccuracy(accuracy);
        }
        if (speed != null) {
            fix.setSpeed(speed);
        }
        if (bearing != null) {
            fix.setBearing(bearing);
        }
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        settle();
    }

    /** A broadcast from outside the app (the system or another app). */
    public void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        settle();
    }

    /** Taps a posted notification: its content intent (actionIndex -1) or one of its actions. */
    public void tap(int notificationId, int actionIndex) {
        Runnable tap = tapper(notificationId, actionIndex);
        tap.run();
        settle();
    }

    /** The tap on a posted notification, found now and sent when run; IllegalArgumentException if there is none. */
    Runnable tapper(int id, int actionIndex) {
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            if (posted.getId() == id) {
                Notification notification = posted.getNotification();
                boolean content = actionIndex < 0;
                PendingIntent intent = content ? notification.contentIntent : notification.actions[actionIndex].actionIntent;
                if (intent == null) {
                    throw new IllegalArgumentException("Notification " + id + " has no " + (content ? "content" : actionIndex) + " intent");
                }
                return () -> {
                    try {
                        intent.send();
                    } catch (PendingIntent.CanceledException e) {
                        throw new IllegalStateException(e);
                    }
                    if (content && (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        notifications.cancel(posted.getTag(), id);
                    }
                };
            }
        }
        throw new IllegalArgumentException("No notification " + id);
    }

    /** The tap on the view of that id name in a posted notification's own layout (a button in it). */
    Runnable tapper(int id, String viewId) {
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            View view = posted.getId() != id || posted.getNotification().contentView == null ? null : posted.getNotification().contentView
                    .apply(app, new FrameLayout(app)).findViewById(app.getResources().getIdentifier(viewId, "id", app.getPackageName()));
            if (view != null) {
                return view::performClick;
            }
        }
        throw new IllegalArgumentException("No view " + viewId + " in notification " + id);
    }

    /** A finger put on the overlay window on top and lifted dx, dy px away (0 0: a tap). */
    Runnable toucher(float dx, float dy) {
        View overlay = null;
        for (View view : ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews()) {
            overlay = ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY ? view : overlay;
        }
        if (overlay == null) {
            throw new IllegalArgumentException("No overlay shown");
        }
        View touched = overlay;
        return () -> {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 0 : dx, action == MotionEvent.ACTION_DOWN ? 0 : dy, 0);
                touched.dispatchTouchEvent(event);
                event.recycle();
            }
        };
    }

    /** The user allows (on) or denies in the device's settings: overlay, fullScreen (intents), battery (no optimization), installs, or a permission's name. */
    public void allow(String what, boolean on) {
        switch (what) {
            case "overlay" -> ShadowSettings.setCanDrawOverlays(on);
            case "fullScreen" -> NotificationsShadow.fullScreen = on;
            case "battery" -> shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), on);
            case "installs" -> shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(on);
            default -> {
                if (on) {
                    shadowOf(app).grantPermissions(what);
                } else {
                    shadowOf(app).denyPermissions(what);
                }
            }
        }
        settle();
    }

    /** The user leaves the app and swipes its task away in Recents: each running service hears onTaskRemoved. */
    public void removeTask() {
        if (foreground) {
            home();
        }
        for (ServiceController<? extends Service> service : new ArrayList<>(services.values())) {
            service.get().onTaskRemoved(activity.getIntent());
        }
        settle();
    }

    /** The system picker MainActivity started for a result returns the device's sound of that title (put in its media store), or, for null, cancelled. */
    Runnable picker(String title) {
        ShadowActivity shadow = shadowOf(activity.get());
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        while (started != null && started.requestCode < 0) {
            started = shadow.getNextStartedActivityForResult();
        }
        ShadowActivity.IntentForResult picker = started;
        if (picker == null) {
            throw new IllegalArgumentException("No picker open");
        }
        ContentValues sound = new ContentValues();
        sound.put(MediaStore.Audio.Media.TITLE, title);
        return () -> shadow.receiveResult(picker.intent, title == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, title == null ? null
                : new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, sound)));
    }

    /** The download manager ends a download: file's bytes land at its destination (for null, it failed); then DOWNLOAD_COMPLETE. */
    public void download(long id, File file) throws IOException {
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id));
        if (file != null) {
            Files.copy(file.toPath(), new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            request.setTotalSize(file.length());
            request.setBytesSoFar(file.length());
        }
        request.setStatus(file == null ? DownloadManager.STATUS_FAILED : DownloadManager.STATUS_SUCCESSFUL);
        broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** Pairs a Bluetooth printer, the adapter on; printed() reads what reaches it (with PrinterShadow). */
    public void printer(String name, String address) {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(address);
        shadowOf(printer).setName(name);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setBondedDevices(Set.of(printer));
    }

    /** The bytes the paired printer received since the last call, over every connection the app opened. */
    public byte[] printed() {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        try {
            for (BluetoothSocket socket : PrinterShadow.SOCKETS) {
                InputStream sink = shadowOf(socket).getOutputStreamSink();
                received.write(sink.readNBytes(sink.available()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return received.toByteArray();
    }

    /** A method call from the Dart side on com.alrovo.alfago/CHANNEL; the reply may still be pending. */
    public DartReply call(String channel, String method, Object args) {
        DartReply reply = dart.sendFromDart(PREFIX + channel, method, args);
        settle();
        return reply;
    }

    /** The Dart side listens on the event channel com.alrovo.alfago/CHANNEL. */
    public DartEvents listen(String channel) {
        DartEvents events = dart.listenFromDart(PREFIX + channel, null);
        settle();
        return events;
    }

    /** The running foreground service, or null. */
    public AlfaGoForegroundService service() {
        ServiceController<? extends Service> service = services.get(AlfaGoForegroundService.class.getName());
        return service == null ? null : (AlfaGoForegroundService) service.get();
    }

    /** Runs what is due on the main looper and hosts the services and activities the app started, until nothing more comes. */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean more = false;
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; more = true) {
                log("  service started: " + describe(intent));
                ComponentName component = intent.getComponent();
                if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                    continue;
                }
                ServiceController<? extends Service> service = services.get(component.getClassName());
                if (service == null) {
                    Class<? extends Service> type;
                    try {
                        type = Class.forName(component.getClassName()).asSubclass(Service.class);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                    service = Robolectric.buildService(type, intent).create();
                    services.put(component.getClassName(), service);
                } else {
                    service.withIntent(intent);
                }
                service.startCommand(0, ++lastStartId);
            }
            for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; more = true) {
                log("  service stopped: " + describe(intent));
                destroy(intent.getComponent() == null ? null : intent.getComponent().getClassName());
            }
            for (Map.Entry<String, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
                ShadowService shadow = shadowOf(entry.getValue().get());
                if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() <= 0 && shadow.getStopSelfResultId() <= 0
                        || shadow.getStopSelfId() == lastStartId || shadow.getStopSelfResultId() == lastStartId)) {
                    log("  service stopped itself: " + entry.getKey());
                    destroy(entry.getKey());
                    more = true;
                }
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; more = true) {
                ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
                log("  activity started: " + describe(intent) + (resolved == null ? " (not opened: nothing on the device takes it)" : ""));
                String target = resolved == null ? null
                        : resolved.activityInfo.targetActivity != null ? resolved.activityInfo.targetActivity : resolved.activityInfo.name;
                if (MainActivity.class.getName().equals(target)) {
                    bringToFront(intent);
                }
            }
            // As the platform does, a network callback hears the default network's state when it
            // registers and whenever that changes.
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
                if (announced.add(callback)) {
                    if (online) {
                        callback.onAvailable(network);
                        callback.onCapabilitiesChanged(network, capabilities);
                    } else {
                        callback.onLost(network);
                    }
                    more = true;
                }
            }
            if (!more) {
                return;
            }
        }
    }

    /** MainActivity's task comes to the front, from the launcher or for an intent it gets as singleTop (onNewIntent). */
    private void bringToFront(Intent intent) {
        if (!foreground) {
            activity.restart().start();
        }
        if (intent != null) {
            activity.newIntent(intent);
        }
        if (!foreground) {
            activity.resume().topActivityResumed(true);
            foreground = true;
        }
    }

    private void destroy(String className) {
        ServiceController<? extends Service> service = services.remove(className);
        if (service != null) {
            service.destroy();
        }
    }

    /** An intent in one line: component, action, data, extras. */
    static String describe(Intent intent) {
        List<Object> parts = new ArrayList<>();
        if (intent.getComponent() != null) {
            parts.add(intent.getComponent().getShortClassName());
        }
        if (intent.getAction() != null) {
            parts.add(intent.getAction());
        }
        if (intent.getData() != null) {
            parts.add(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (String key : extras.keySet()) {
                values.put(key, extras.get(key));
            }
            parts.add(values);
        }
        return parts.stream().map(String::valueOf).collect(java.util.stream.Collectors.joining(" "));
    }

    /** Android takes a null callback in requestDismissKeyguard (no result is reported); Robolectric's shadow calls it. */
    @Implements(KeyguardManager.class)
    public static class KeyguardShadow extends ShadowKeyguardManager {
        @Implementation
        @Override
        protected void requestDismissKeyguard(Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
            if (callback != null) {
                super.requestDismissKeyguard(activity, callback);
            }
        }
    }

    /** One notification the app posted. */
    public record Post(String tag, int id, Notification notification) {
    }

    /** Notifications as the device shows them: each post kept in POSTED, so one the app cancels at once is seen; full-screen intents as allowed in settings. */
    @Implements(NotificationManager.class)
    public static class NotificationsShadow extends ShadowNotificationManager {
        public static final List<Post> POSTED = new CopyOnWriteArrayList<>();
        static boolean fullScreen;

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            POSTED.add(new Post(tag, id, notification));
            super.notify(tag, id, notification);
        }

        @Implementation
        protected boolean canUseFullScreenIntent() {
            return fullScreen;
        }
    }

    /** A device gives each RFCOMM connection its own socket (Robolectric gives all of them one, dead once closed); SOCKETS keeps them in order. */
    @Implements(BluetoothDevice.class)
    public static class PrinterShadow extends ShadowBluetoothDevice {
        static final List<BluetoothSocket> SOCKETS = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            SOCKETS.add(socket);
            return socket;
        }
    }

    /** Robolectric's download rows lack isNull, which the app's status query reads, and give a new download status 0, not pending: the same rows in a full cursor. */
    @Implements(DownloadManager.class)
    public static class DownloadsShadow extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor full = new MatrixCursor(new String[]{"_id", "status", "bytes_so_far", "total_size", "reason"});
            try (Cursor rows = super.query(query)) {
                while (rows.moveToNext()) {
                    full.addRow(new Object[]{rows.getLong(rows.getColumnIndex("_id")), Math.max(DownloadManager.STATUS_PENDING, rows.getInt(rows.getColumnIndex("status"))),
                            rows.getLong(rows.getColumnIndex("bytes_so_far")), rows.getLong(rows.getColumnIndex("total_size")), 0});
                }
            }
            return full;
        }
    }
}
