/*
 * Keeps a driver's or restaurant's working status alive in the background and reacts to order,
 * call and general alerts, even when the app's UI is gone. onStartCommand routes intents: a start
 * copies the intent's role, token, API address and availability flags into fields and saves them,
 * then startStatus brings up the executor, listeners, pollers, location updates, restaurant
 * socket, heartbeat loop, wake lock and overlay that this state calls for. A stop, or onDestroy,
 * runs stopStatus, which tears all of that down and saves the stopped state; a system restart
 * without an intent rebuilds from the saved preferences. Network calls run on a single-thread
 * executor or on plain threads, and their results are posted back to the main-looper handler. The
 * nested Companion holds static helpers and the static alert state (order sound, volume boost,
 * incoming call, overlays, device headers), so receivers and tasks can use them without a live
 * service instance.
 */
package com.alrovo.alfago;

import app.background.ActionClickListener;
import app.background.CallPendingTask;
import app.background.CircleOutlineProvider;
import app.background.DeepLinkTask;
import app.background.HeartbeatListener;
import app.background.HeartbeatResultTask;
import app.background.HeartbeatThrottle;
import app.background.LocationResultCallback;
import app.background.LocationStartTask;
import app.background.NetworkChangeCallback;
import app.background.NotificationChannels;
import app.background.OrderAlertTask;
import app.background.OrderFetchSources;
import app.background.OverlayDragListener;
import app.background.PlaybackCompletionListener;
import app.background.PollingTask;
import app.background.PendingResultFinisher;
import app.background.PlaybackErrorListener;
import app.background.PreferenceChangeListener;
import app.background.RejectCallRunnable;
import app.background.RejectCallback;
import app.background.RequestTask;
import app.background.RoleIconCatalog;
import app.background.ServiceActionRunnable;
import app.background.ServiceCallback;
import app.background.ServiceTask;
import app.background.ServiceTicker;
import app.background.TimingState;
import app.bridge.MultiCallback;
import app.lifecycle.hooks.DeferredTask;

import android.app.ActivityOptions;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.google.android.gms.location.LocationRequest;

import io.socket.client.IO;
import io.socket.client.Socket;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import locationclient.FusedLocationClient;

import support.ChannelOptions;

import tasks.UpdateTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.Reference;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only started through intents, since onBind returns null; most fields are public so the task,
 * callback and listener objects built with this service as an argument can read and change them.
 */
public final class AlfaGoForegroundService extends Service {
    private static final String TAG = "AlfaGoLocation";
    private static final String PREFERENCES_NAME = "alfago_background_status_state";
    private static final String EXTERNAL_PREFERENCES_NAME = "alfago_native";
    private static final String EXTRA_ROLE = "role";
    /**
     * Fallback API base used when a start intent, saved state or call decline carries no API
     * address or only a blank one.
     */
    private static final String DEFAULT_API_BASE_URL = "https://api.service.example/api/v1";

    /**
     * Actions onStartCommand tells apart; the radius-approval action is only put on broadcasts
     * built in buildRadiusApprovalIntent, while the reject action is used both for receiver
     * broadcasts and for this service.
     */
    public static final String ACTION_STOP = "com.alrovo.alfago.STOP_STATUS";
    public static final String ACTION_SET_REALTIME_STATUS = "com.alrovo.alfago.SET_REALTIME_STATUS";
    public static final String ACTION_POLL_ORDERS_NOW = "com.alrovo.alfago.POLL_ORDERS_NOW";
    private static final String ACTION_SET_OVERLAY_VISIBLE = "com.alrovo.alfago.SET_OVERLAY_VISIBLE";
    private static final String ACTION_SET_OVERLAY_CHAT_UNREAD_COUNT = "com.alrovo.alfago.SET_OVERLAY_CHAT_UNREAD_COUNT";
    private static final String ACTION_START = "com.alrovo.alfago.START_STATUS";
    private static final String ACTION_REJECT_ORDER_CALL = "com.alrovo.alfago.REJECT_ORDER_CALL";
    private static final String ACTION_RESPOND_RADIUS_APPROVAL = "com.alrovo.alfago.RESPOND_RADIUS_APPROVAL";

    private static final String NOTIFICATION_CHANNEL_ID = "alfago_worker_status";
    private static final String NOTIFICATION_CHANNEL_ORDERS_FULLSCREEN = "alfago_driver_orders_fullscreen_v4";
    private static final String NOTIFICATION_CHANNEL_GENERAL = "alfago_general_notifications_default_v4";
    private static final String NOTIFICATION_CHANNEL_CALL_INCOMING = "alfago_order_calls_v4";
    /**
     * A notification posted with the same id (and tag) replaces the earlier one, so the status,
     * the order alert and the incoming call each occupy one fixed slot; general notifications use
     * tags to hold several at once.
     */
    private static final int NOTIFICATION_ID = 1101;
    private static final int NOTIFICATION_ID_ORDERS_FULLSCREEN = 2201;
    private static final int NOTIFICATION_ID_FOOD_BROADCAST = 4401;
    private static final int ORDER_CALL_NOTIFICATION_ID = 5501;
    /**
     * Minimum spacing of driver heartbeats: throttledHeartbeat moves its deadline to now plus this
     * gap, so a send at 10.0 s blocks unforced sends until 15.0 s, and one asked for at 12.0 s is
     * skipped.
     */
    public static final long HEARTBEAT_MIN_GAP_MS = 5000L;
    /**
     * Both limits are 60 s: the order sound stops replaying and the order overlay's removal is
     * posted after this time, and CallPendingTask is posted this long after an incoming-call
     * notification.
     */
    private static final long ORDER_SOUND_MAX_MS = 60000L;
    private static final long CALL_RING_TIMEOUT_MS = 60000L;
    /**
     * Token object passed with the call-timeout callback, so showCallNotification and
     * clearOrderState can remove only that callback from MAIN_HANDLER and leave sound replays and
     * other posts alone.
     */
    private static final String CALL_TIMEOUT_TOKEN = "alfago_call_timeout";

    /**
     * Static and true from startStatus until stopStatus; onStartCommand drops update intents while
     * it is false, and saveState writes it so a restart knows whether to resume.
     */
    public static boolean serviceRunning;
    /**
     * Set in onCreate and startStatus; onDestroy clears it only if it still points at this object,
     * so a newer instance is not erased.
     */
    public static volatile AlfaGoForegroundService instance;
    /**
     * Order-sound state shared by the static alert helpers: showOrderAlert fills it,
     * stopAlertSound and releaseOrderPlayer clear it.
     */
    public static MediaPlayer orderSoundPlayer;
    public static AudioManager ORDER_AUDIO_MANAGER;
    /**
     * Null whenever no volume boost is active; restoreStreamVolume needs the audio manager, the
     * level before the boost and the boosted level all set before it touches the stream.
     */
    public static Integer ORDER_PREV_VOLUME;
    public static Integer ORDER_BOOSTED_VOLUME;
    public static boolean restaurantSound;
    public static boolean orderSoundActive;
    /**
     * Sound role of the current order alert, such as "restaurant" or "driver_food"; showOrderAlert
     * sets it from its soundRole argument.
     */
    public static String ORDER_ROLE = "driver";
    public static String ORDER_SOUND_URI;
    public static MediaPlayer RINGTONE_PLAYER;
    public static OrderAlertTask stopOrderSoundTask;
    public static FrameLayout ORDER_OVERLAY;
    /**
     * Details of the incoming call being shown; handleCallAction falls back to them when a decline
     * intent lacks extras, showInAppIncomingCall builds its link from them, and clearOrderState
     * resets them all.
     */
    public static int pendingCallOrderId;
    /**
     * Duplicate guard for showGeneralNotification: the title field holds title plus newline plus
     * message, and the time is elapsed realtime of the last notification shown.
     */
    public static long FOOD_BROADCAST_SHOWN_AT;
    /**
     * Volatile because it is read from the network thread (heartbeat bodies) as well as the main
     * thread (overlay and order alert decisions).
     */
    public static volatile boolean appForeground;
    public static final Companion companion = new Companion();
    /**
     * Two separate main-looper handlers: dismissOrderOverlay empties all of overlayHandler with
     * removeCallbacksAndMessages(null), which leaves sound replays and call timeouts queued on
     * MAIN_HANDLER untouched.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public static final Handler overlayHandler = new Handler(Looper.getMainLooper());
    public static String pendingCallTitle = "";
    public static String pendingCallMessage = "";
    public static String pendingCallerId = "";
    public static String pendingCallId = "";
    public static String pendingCallBaseUrl = "";
    public static String FOOD_BROADCAST_TITLE = "";

    /**
     * False from the moment a restaurant socket is created or dropped until a connect callback
     * changes it; sendRestaurantHeartbeat and the status text both depend on it.
     */
    public volatile boolean restaurantConnected;
    public boolean restaurantOperationallyReady;

    /** Pending-call and ongoing-call state shared with the method handler and the receivers. */
    public static String alertKey = "";
    public static long alertTimeMs;
    /**
     * View of the call overlay window; clearOrderState removes it from the window manager and
     * nulls the field, ignoring removal errors.
     */
    public static View callOverlayView;
    /** Elapsed-realtime limit after which the looping order sound stops replaying. */
    public static long orderSoundUntil;
    /** Device headers, computed once per process. */
    public static final ConcurrentHashMap<String, String> DEVICE_HEADERS = new ConcurrentHashMap<>();

    /**
     * Runs the pollers and tickers; stopStatus removes every callback on it with
     * removeCallbacksAndMessages(null), which does not touch work posted on MAIN_HANDLER or
     * overlayHandler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Any role other than "customer" gets the foreground notification, but only "driver" and
     * "restaurant" get the wake lock, heartbeat loop and overlay, and location and the socket need
     * "driver" and "restaurant" respectively.
     */
    public String role = "customer";
    public boolean online;
    public boolean busy;
    public boolean acceptsRideOrders;
    public boolean acceptsCarOrders;
    public boolean acceptsFoodOrders;
    public boolean acceptsSendOrders;
    /**
     * Defaults to true, both here and when the start intent or saved state lacks it, so a missing
     * value never shows "no connection".
     */
    public volatile boolean connectionAvailable = true;
    public volatile String accessToken = "";
    public volatile String apiBaseUrl = DEFAULT_API_BASE_URL;
    /** Bumped whenever role, token or API change, so late results of older requests are dropped. */
    public volatile long stateVersion;
    /**
     * True only after startForeground succeeded; stopForeground is called only then, both on stop
     * and when the role switches to customer.
     */
    public boolean foregroundStarted;
    /**
     * One worker thread, so queued tasks run one at a time in submission order; null after
     * stopStatus, which makes execute drop new work.
     */
    public ExecutorService networkExecutor;
    public PowerManager.WakeLock wakeLock;

    /** Pollers and listeners this service starts and stops. */
    public RoleTaskPoller rolePoller;
    public ChatHistoryPoller chatPoller;
    public ServiceTicker locationTicker;
    public ServiceTicker statusTicker;
    public NetworkChangeCallback networkCallback;
    public PreferenceChangeListener preferenceListener;
    public PresenceReceiver presenceReceiver;
    /**
     * Guards against double posting: each is set when its poller or ticker is posted, checked by
     * startStatus or updateLocationTracking, and reset in stopStatus together with the handler's
     * callbacks.
     */
    public boolean statusUpdatePosted;
    public boolean ridePollScheduled;
    public boolean statusPolling;

    /** Order, call and approval polling. */
    public String pollSource;
    /**
     * lastOrderId and the two call texts are reset to empty in applyStartIntent when role, token
     * or API changes.
     */
    public volatile int lastOrderId;
    public volatile String lastCallTitle = "";
    public volatile String lastCallBody = "";
    /**
     * Set true by pollCallPending before its thread starts; while it stays true, further call
     * polls return at once.
     */
    public volatile boolean callRequestInFlight;
    public volatile boolean pollingPaused;
    public volatile boolean chatHistoryFetching;
    public long lastChatHistoryPollAt;
    public volatile long lastChatMessageId;
    /**
     * onStartCommand flips it with compareAndSet(false, true), so at most one driver order fetch
     * is queued from there until it goes back to false.
     */
    public final AtomicBoolean orderPollPending = new AtomicBoolean();

    /** Restaurant availability reports. */
    public volatile boolean networkErrorPending;
    /**
     * Set in onTaskRemoved before the offline report is sent, and cleared by a start intent with
     * online true, so the report goes out once per online period.
     */
    public volatile boolean teardownSent;
    public volatile boolean restoreInFlight;
    public volatile boolean errorReportInFlight;

    /** Fused location for online drivers. */
    public FusedLocationClient fusedLocationClient;
    public LocationResultCallback locationCallback;
    public volatile boolean locationUpdatesActive;
    /**
     * The interval is compared in updateLocationTracking; a changed busy flag changes the wanted
     * interval and forces a new request.
     */
    public long locationRequestTime;
    public long locationIntervalMillis;
    /**
     * Updated for every fix, even those that are not uploaded because the driver is offline or the
     * service is stopped.
     */
    public volatile long lastFixTime;
    /**
     * Monitor for pendingLocation and locationPending, which the main thread writes in
     * onLocationUpdate and the upload task reads off the main thread.
     */
    public final Object locationGuard = new Object();
    public Location pendingLocation;
    public boolean locationPending;

    /** Heartbeat: interval and next allowed send, guarded by its own monitor. */
    public final TimingState heartbeatThrottle = new TimingState(30000L, 1, 0L);
    public HeartbeatThrottle heartbeatLoop;
    public boolean heartbeatScheduled;

    /** Realtime state: the Dart side's socket, and the restaurant's own socket.io socket. */
    public boolean realtimeConnected;
    /**
     * Elapsed realtime when the realtime status intent reported a connection, 0 while it reports
     * none.
     */
    public volatile long realtimeConnectedAt;
    public volatile Socket realtimeSocket;
    /**
     * Token and API the current socket was opened with; updateRealtimeSocket reconnects when
     * either differs from accessToken or apiBaseUrl.
     */
    public volatile String trackingToken;
    public String socketBaseUrl;

    /** Floating overlay. */
    public boolean overlayVisible;
    /**
     * Clamped to zero or more in onStartCommand, and not saved, so it starts at 0 after a restart.
     */
    public int overlayChatUnreadCount;
    public FrameLayout overlayLayout;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; every command arrives through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before any start command, so static helpers can find the service as soon
        // as it exists.
        instance = this;
        Companion.createNotificationChannels(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        // A restart by the system after the process died comes without an intent: the saved state
        // is started again.
        if (action == null) {
            if (restoreState()) {
                startStatus();
                return START_STICKY;
            }
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A start copies the extras first, because startStatus and everything it calls decide from
        // the fields; START_STICKY asks the system to recreate the service after the process dies,
        // which arrives as the null-intent branch above.
        if (action.equals(ACTION_START)) {
            applyStartIntent(intent);
            startStatus();
            return START_STICKY;
        }
        // stopStatus saves serviceRunning as false before the service stops, so a later restart
        // without an intent finds nothing to resume and stops again.
        if (action.equals(ACTION_STOP)) {
            stopStatus();
            stopSelf();
            return START_NOT_STICKY;
        }
        // The decline is carried out whether or not the service is running; the checks below still
        // apply afterwards, so a service that was never started stops itself here too.
        if (action.equals(ACTION_REJECT_ORDER_CALL)) {
            Companion.handleCallAction(this, intent, null);
        }
        if (!serviceRunning) {
            // Updates for a service that was never started are dropped.
            stopSelf(startId);
            return START_NOT_STICKY;
        } else if (action.equals(ACTION_SET_REALTIME_STATUS)) {
            realtimeConnected = intent.getBooleanExtra("realtimeConnected", false);
            // Connected time is kept in elapsed realtime, which keeps counting through sleep and
            // ignores wall-clock changes; 0 means not connected.
            realtimeConnectedAt = realtimeConnected ? SystemClock.elapsedRealtime() : 0L;
            refreshStatus();
        } else if (action.equals(ACTION_POLL_ORDERS_NOW)) {
            // The poller is removed before being posted again, so a burst of poll requests leaves
            // one copy queued and it runs at the next loop turn instead of at its usual delay.
            pollSource = OrderFetchSources.normalize(intent.getStringExtra("fetchSource"));
            RoleTaskPoller poller = rolePoller;
            if (statusUpdatePosted && poller != null) {
                handler.removeCallbacks(poller);
                handler.post(poller);
            }
            if (Intrinsics.areEqual(role, "driver") && orderPollPending.compareAndSet(false, true)) {
                execute(new ServiceTask(this, 3));
            }
        } else if (action.equals(ACTION_SET_OVERLAY_VISIBLE)) {
            // Saved because restoreState reads overlayVisible back after a restart.
            overlayVisible = intent.getBooleanExtra("overlayVisible", false);
            saveState();
            refreshOverlay();
        } else if (action.equals(ACTION_SET_OVERLAY_CHAT_UNREAD_COUNT)) {
            // A negative count, such as -3, is clamped to 0, which hides the badge.
            overlayChatUnreadCount = Math.max(0, intent.getIntExtra("chatUnreadCount", 0));
            refreshOverlay();
        }
        // An action that matches no branch is ignored and the service stays sticky.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app away is reported to the backend; an online restaurant is also reported
        // offline, since nobody is left to accept its orders.
        String token = accessToken;
        if (!StringsKt.isBlank(token) && (Intrinsics.areEqual(role, "driver") || Intrinsics.areEqual(role, "restaurant"))) {
            // These reports run on their own threads rather than networkExecutor, so they do not
            // wait behind queued tasks and keep going even if stopStatus shuts the executor down.
            new Thread(new RequestTask(role, apiBaseUrl, this, token)).start();
            // Only an online restaurant that has not yet been reported offline is reported here;
            // teardownSent is set before the thread starts so a second task removal does not send
            // it again.
            if (Intrinsics.areEqual(role, "restaurant") && online && !teardownSent) {
                teardownSent = true;
                new Thread(new RequestTask(0, this, token, "restaurant", "task_removed")).start();
            }
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Everything is torn down and saved before instance is cleared, so helpers that read
        // instance still see this service during teardown.
        stopStatus();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public final void applyStartIntent(Intent intent) {
        // Missing or blank role becomes "customer", a missing token becomes "", and a missing or
        // blank API becomes the default; the flags default to false except connectionAvailable,
        // which defaults to true.
        String newRole = intent.getStringExtra(EXTRA_ROLE);
        String newToken = intent.getStringExtra("accessToken");
        String newApi = intent.getStringExtra("apiBaseUrl");
        newRole = newRole == null || StringsKt.isBlank(newRole) ? "customer" : newRole;
        newToken = newToken == null ? "" : newToken;
        newApi = newApi == null || StringsKt.isBlank(newApi) ? DEFAULT_API_BASE_URL : newApi;
        // Compared before the fields are overwritten: with the same role and token but a new API,
        // stateVersion goes from 4 to 5 and the last order and call texts are cleared, so work
        // begun under the old values can be told apart.
        if (!newRole.equals(role) || !newToken.equals(accessToken) || !newApi.equals(apiBaseUrl)) {
            stateVersion++;
            lastOrderId = 0;
            lastCallTitle = "";
            lastCallBody = "";
        }
        role = newRole;
        accessToken = newToken;
        apiBaseUrl = newApi;
        online = intent.getBooleanExtra("online", false);
        busy = intent.getBooleanExtra("busy", false);
        acceptsRideOrders = intent.getBooleanExtra("acceptsRideOrders", false);
        acceptsCarOrders = intent.getBooleanExtra("acceptsCarOrders", false);
        acceptsFoodOrders = intent.getBooleanExtra("acceptsFoodOrders", false);
        acceptsSendOrders = intent.getBooleanExtra("acceptsSendOrders", false);
        connectionAvailable = intent.getBooleanExtra("connectionAvailable", true);
        // A restaurant going online again may be reported offline again later.
        if (online) {
            teardownSent = false;
        }
        // Saved on every start, so the null-intent restart path restores exactly this state.
        saveState();
    }

    /** Starts or updates everything the current state asks for. */
    public final void startStatus() {
        // serviceRunning must be true before the update calls below, because each of them checks
        // it and would otherwise tear its part down.
        serviceRunning = true;
        instance = this;
        Companion.createNotificationChannels(this);
        // A customer runs without the foreground notification; if the role changed from driver or
        // restaurant to customer, the existing one is removed.
        boolean customer = Intrinsics.areEqual(role, "customer");
        if (!customer) {
            startForegroundStatus();
        } else if (foregroundStarted) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            foregroundStarted = false;
        }
        // A shut-down executor rejects all tasks, so after stopStatus or on first start a new one
        // is made.
        if (networkExecutor == null || networkExecutor.isShutdown()) {
            networkExecutor = Executors.newSingleThreadExecutor();
        }
        registerListeners(customer);
        if (!statusUpdatePosted) {
            statusUpdatePosted = true;
            // The role poller is posted once and reschedules itself through its own object;
            // statusUpdatePosted prevents a second copy when startStatus runs again.
            rolePoller = new RoleTaskPoller(this);
            handler.post(rolePoller);
        }
        if (chatPoller == null) {
            chatPoller = new ChatHistoryPoller(this);
            // The chat poller first runs 10 s after the first start and is not recreated while the
            // field is non-null.
            handler.postDelayed(chatPoller, 10000L);
        }
        // The status ticker only runs for non-customers; switching to customer removes it from the
        // handler.
        if (!customer && !statusPolling) {
            statusPolling = true;
            statusTicker = new ServiceTicker(this, 1);
            handler.postDelayed(statusTicker, 4000L);
        } else if (customer && statusPolling) {
            statusPolling = false;
            handler.removeCallbacks(statusTicker);
        }
        // Each update call decides on its own from the fields just set, so the same sequence both
        // starts and stops parts as role and online change.
        updateLocationTracking();
        updateRealtimeSocket();
        updateHeartbeatLoop();
        updateWakeLock();
        refreshOverlay();
        requestHeartbeat();
    }

    public final void startForegroundStatus() {
        // The notification is built before the try, so the fallback can still post it if the
        // foreground start fails.
        Notification notification = buildStatusNotification();
        try {
            // Location type only when an online driver may use it; otherwise the plain start.
            if (Build.VERSION.SDK_INT >= 29 && Intrinsics.areEqual(role, "driver") && hasLocationPermission()) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
            foregroundStarted = true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Service status tidak bisa berjalan di foreground: " + e.getMessage());
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    /** Ends every poller, listener, location request, socket, overlay and notification. */
    public final void stopStatus() {
        // Cleared first so that callbacks and tasks checking serviceRunning stop acting, and the
        // flags are reset so the next startStatus posts fresh pollers.
        serviceRunning = false;
        statusUpdatePosted = false;
        ridePollScheduled = false;
        statusPolling = false;
        heartbeatLoop = null;
        rolePoller = null;
        chatPoller = null;
        handler.removeCallbacksAndMessages(null);
        unregisterListeners();
        stopLocationUpdates();
        disconnectRealtimeSocket();
        removeOverlay();
        releaseWakeLock();
        // The field is nulled before shutdownNow, so execute drops new work; shutdownNow
        // interrupts the running task and discards queued ones.
        ExecutorService executor = networkExecutor;
        networkExecutor = null;
        if (executor != null) {
            executor.shutdownNow();
        }
        if (foregroundStarted) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            foregroundStarted = false;
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        // Saves serviceRunning as false, which makes restoreState return false on a later restart.
        saveState();
    }

    /** Runs network work off the main thread; after a stop it is dropped. */
    public final void execute(Runnable task) {
        // Read into a local once, since stopStatus may null the field in between; a shut-down
        // executor throws RejectedExecutionException, which is swallowed so the task is silently
        // dropped.
        ExecutorService executor = networkExecutor;
        if (executor == null) {
            return;
        }
        try {
            executor.execute(task);
        } catch (RejectedExecutionException ignored) {
        }
    }

    /**
     * apply writes in the background; stateVersion, the chat count and the socket state are not
     * saved.
     */
    public final void saveState() {
        getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(EXTRA_ROLE, role)
                .putBoolean("online", online)
                .putBoolean("busy", busy)
                .putBoolean("acceptsRideOrders", acceptsRideOrders)
                .putBoolean("acceptsCarOrders", acceptsCarOrders)
                .putBoolean("acceptsFoodOrders", acceptsFoodOrders)
                .putBoolean("acceptsSendOrders", acceptsSendOrders)
                .putBoolean("connectionAvailable", connectionAvailable)
                .putBoolean("overlayVisible", overlayVisible)
                .putString("accessToken", accessToken)
                .putString("apiBaseUrl", apiBaseUrl)
                .putBoolean("serviceRunning", serviceRunning)
                .apply();
    }

    /** Reads back what saveState wrote; true when it describes a running service with a token. */
    public final boolean restoreState() {
        SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Restores only when the last save saw a running service with a non-blank token; otherwise
        // nothing is changed and the caller stops the service.
        if (!prefs.getBoolean("serviceRunning", false) || StringsKt.isBlank(prefs.getString("accessToken", ""))) {
            return false;
        }
        role = prefs.getString(EXTRA_ROLE, "customer");
        online = prefs.getBoolean("online", false);
        busy = prefs.getBoolean("busy", false);
        acceptsRideOrders = prefs.getBoolean("acceptsRideOrders", false);
        acceptsCarOrders = prefs.getBoolean("acceptsCarOrders", false);
        acceptsFoodOrders = prefs.getBoolean("acceptsFoodOrders", false);
        acceptsSendOrders = prefs.getBoolean("acceptsSendOrders", false);
        connectionAvailable = prefs.getBoolean("connectionAvailable", true);
        overlayVisible = prefs.getBoolean("overlayVisible", false);
        accessToken = prefs.getString("accessToken", "");
        apiBaseUrl = prefs.getString("apiBaseUrl", DEFAULT_API_BASE_URL);
        // The version is bumped because restored credentials start a new context, as in
        // applyStartIntent.
        stateVersion++;
        return true;
    }

    public final void registerListeners(boolean customer) {
        // Registered once; the field is set only after registration succeeds, so a failed
        // registration is tried again on the next start.
        if (networkCallback == null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkChangeCallback callback = new NetworkChangeCallback(0, this);
            try {
                connectivityManager.registerDefaultNetworkCallback(callback);
                networkCallback = callback;
            } catch (RuntimeException e) {
                Log.w(TAG, "Callback jaringan tidak terdaftar: " + e.getMessage());
            }
        }
        if (preferenceListener == null) {
            // SharedPreferences holds change listeners only weakly, so this field is what keeps
            // the listener alive.
            preferenceListener = new PreferenceChangeListener(this);
            getSharedPreferences(EXTERNAL_PREFERENCES_NAME, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(preferenceListener);
        }
        // Customers are told again about a pending call when they unlock or wake the device.
        if (customer && presenceReceiver == null) {
            presenceReceiver = new PresenceReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            // The export flag can be given from API 33; NOT_EXPORTED keeps other apps' broadcasts
            // out while the system's screen-on and user-present broadcasts still arrive.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(presenceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(presenceReceiver, filter);
            }
        } else if (!customer && presenceReceiver != null) {
            unregisterReceiver(presenceReceiver);
            presenceReceiver = null;
        }
    }

    public final void unregisterListeners() {
        if (networkCallback != null) {
            // Unregistering a callback that is not registered throws; that is ignored and the
            // field is cleared anyway.
            try {
                ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            } catch (RuntimeException ignored) {
            }
            networkCallback = null;
        }
        if (preferenceListener != null) {
            getSharedPreferences(EXTERNAL_PREFERENCES_NAME, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(preferenceListener);
            preferenceListener = null;
        }
        if (presenceReceiver != null) {
            try {
                unregisterReceiver(presenceReceiver);
            } catch (RuntimeException ignored) {
            }
            presenceReceiver = null;
        }
    }

    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline; the capability check runs on the same network.
        if (connectivityManager == null || connectivityManager.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // Without capabilities, the older NetworkInfo state is used; with them, the INTERNET
        // capability decides, which says the network claims internet access, not that it was
        // verified.
        if (capabilities == null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public final void updateWakeLock() {
        // Needed only for an online driver or restaurant of a running service; an offline worker,
        // a customer or a stopped service releases it.
        boolean needed = serviceRunning && online && (Intrinsics.areEqual(role, "driver") || Intrinsics.areEqual(role, "restaurant"));
        if (needed && wakeLock == null) {
            // Keeps the CPU awake for polling and uploads while the screen is off.
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlfaGo:status");
            // Not reference counted, so a single release frees it no matter how often it was
            // acquired; it has no timeout and is held until released.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        } else if (!needed) {
            releaseWakeLock();
        }
    }

    public final void releaseWakeLock() {
        // The field is cleared first, and the isHeld check avoids releasing a lock that is not
        // held.
        PowerManager.WakeLock lock = wakeLock;
        wakeLock = null;
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }

    public final StatusNotificationContent statusContent() {
        boolean restaurant = Intrinsics.areEqual(role, "restaurant");
        String roleLabel = restaurant ? "Restoran" : Intrinsics.areEqual(role, "driver") ? "Driver" : "Pelanggan";
        String stateLabel;
        int stateColor;
        String message;
        // The first matching state wins: no connection beats offline, which beats busy; an online
        // driver who is busy but has lost the connection shows "Tidak ada koneksi".
        if (!connectionAvailable) {
            stateLabel = "Tidak ada koneksi";
            stateColor = Color.rgb(211, 47, 47);
            message = "Menunggu koneksi internet kembali.";
        } else if (!online) {
            stateLabel = "Offline";
            stateColor = Color.rgb(117, 117, 117);
            message = restaurant ? "Restoran tidak menerima pesanan." : "Aktifkan status online untuk menerima order.";
        } else if (busy) {
            stateLabel = "Sibuk";
            stateColor = Color.rgb(239, 108, 0);
            message = "Sedang menjalankan order.";
        } else {
            stateLabel = "Online";
            stateColor = Color.rgb(46, 125, 50);
            // An online restaurant's message depends on the socket state: not yet connected,
            // connected but not ready on the server, or connected and ready.
            message = !restaurant ? "Menunggu order masuk." : !restaurantConnected ? "Menghubungkan ke server pesanan..."
                    : restaurantOperationallyReady ? "Terhubung, siap menerima pesanan." : "Terhubung, restoran belum aktif di server.";
        }
        List<String> services = new ArrayList<>();
        // A restaurant always lists only its food service; a driver lists the services accepted,
        // and with none accepted the text is "-".
        if (restaurant) {
            services.add("AlfaFood");
        } else {
            if (acceptsRideOrders) {
                services.add("AlfaRide");
            }
            if (acceptsCarOrders) {
                services.add("AlfaCar");
            }
            if (acceptsFoodOrders) {
                services.add("AlfaFood");
            }
            if (acceptsSendOrders) {
                services.add("AlfaSend");
            }
        }
        String serviceText = services.isEmpty() ? "-" : String.join(", ", services);
        return new StatusNotificationContent("AlfaGo", roleLabel, roleLabel + " AlfaGo " + stateLabel, message, stateLabel,
                restaurant ? "Pesanan" : "Layanan", serviceText, stateColor);
    }

    public final Notification buildStatusNotification() {
        StatusNotificationContent content = statusContent();
        // Expanded text example: message, newline, then "Online · Layanan: AlfaRide, AlfaFood".
        String details = content.message + "\n" + content.stateLabel + " · " + content.servicesLabel + ": " + content.services;
        // setOnlyAlertOnce keeps redraws from alerting again, and mask 30 (2+4+8+16) sets the deep
        // link and both receipt values to null, so the tap just opens the app.
        return Companion.createNotificationBuilder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(Companion.smallIcon(this))
                .setContentTitle(content.title)
                .setContentText(content.message)
                .setSubText(content.roleLabel)
                .setStyle(new Notification.BigTextStyle().bigText(details))
                .setColor(content.stateTextColor)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(Companion.openAppPendingIntent(companion, this, null, null, null, 30))
                .build();
    }

    /** Redraws the status notification and the overlay from the current state (ServiceTask 4). */
    public final void refreshStatus() {
        if (!serviceRunning) {
            return;
        }
        updateWakeLock();
        // Run directly on the calling thread rather than through execute, so the update happens
        // even when the executor is null.
        new ServiceTask(this, 4).run();
    }

    public final boolean hasLocationPermission() {
        // Either fine or coarse location is enough to count as granted.
        return checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    public final void updateLocationTracking() {
        // Stopping also clears ridePollScheduled and removes the location ticker, so the next
        // online start posts a fresh one.
        boolean track = serviceRunning && Intrinsics.areEqual(role, "driver") && online && !StringsKt.isBlank(accessToken) && hasLocationPermission();
        if (!track) {
            ridePollScheduled = false;
            if (locationTicker != null) {
                handler.removeCallbacks(locationTicker);
                locationTicker = null;
            }
            stopLocationUpdates();
            return;
        }
        // Fixes every 4 s while busy and every 5 s otherwise; a change of busy changes the
        // interval and forces a new request.
        long interval = busy ? 4000L : 5000L;
        if (!locationUpdatesActive || interval != locationIntervalMillis) {
            requestLocationUpdates(interval, true);
        }
        if (!ridePollScheduled) {
            ridePollScheduled = true;
            locationTicker = new ServiceTicker(this, 0);
            // The location ticker first runs 8 s after tracking starts.
            handler.postDelayed(locationTicker, 8000L);
        }
    }

    /** Registers fused updates; force replaces a registration that is already there. */
    public final void requestLocationUpdates(long intervalMillis, boolean force) {
        // Without permission nothing is requested; without force an active registration is kept.
        if (!hasLocationPermission() || (!force && locationUpdatesActive)) {
            return;
        }
        if (fusedLocationClient == null) {
            fusedLocationClient = new FusedLocationClient(this);
        }
        if (locationCallback != null) {
            // The previous callback is removed first, so only one callback receives fixes.
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        LocationResultCallback callback = new LocationResultCallback(this);
        locationCallback = callback;
        locationIntervalMillis = intervalMillis;
        locationRequestTime = SystemClock.elapsedRealtime();
        LocationRequest request = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, intervalMillis)
                .setMinUpdateIntervalMillis(intervalMillis / 2)
                .build();
        UpdateTask task = fusedLocationClient.requestLocationUpdates(request, callback, Looper.getMainLooper());
        // Success marks updates active and asks for the last known fix; failure clears the flag.
        task.addOnSuccessListener(new MultiCallback(8, new LocationStartTask(this, 0)));
        task.addOnFailureListener(new MultiCallback(9, this));
    }

    public final void stopLocationUpdates() {
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        locationCallback = null;
        locationUpdatesActive = false;
        // The waiting fix is dropped under the guard, so an upload task running now does not send
        // a fix taken before the stop.
        synchronized (locationGuard) {
            pendingLocation = null;
        }
    }

    /** Keeps only the newest fix and starts one upload loop (ServiceTask 5) when none is running. */
    public final void onLocationUpdate(Location location) {
        // Recorded before the checks, so it reflects the last fix even when nothing is uploaded.
        lastFixTime = SystemClock.elapsedRealtime();
        if (!serviceRunning || !Intrinsics.areEqual(role, "driver") || !online || StringsKt.isBlank(accessToken)) {
            return;
        }
        // While locationPending is true no new task is queued; a newer fix just replaces
        // pendingLocation, so three fixes during one upload leave only the third to send.
        synchronized (locationGuard) {
            pendingLocation = location;
            if (locationPending) {
                return;
            }
            locationPending = true;
        }
        execute(new ServiceTask(this, 5));
    }

    /** Asks for one driver heartbeat; requests within a second of each other are merged. */
    public final void requestHeartbeat() {
        // Only for an online driver with a token; while heartbeatScheduled is true, further
        // requests return at once.
        if (!serviceRunning || !Intrinsics.areEqual(role, "driver") || !online || StringsKt.isBlank(accessToken) || heartbeatScheduled) {
            return;
        }
        heartbeatScheduled = true;
        // One task is queued on the network thread now, and another is posted to the main handler
        // one second later.
        execute(new ServiceTask(this, 0));
        handler.postDelayed(new ServiceTask(this, 6), 1000L);
    }

    /**
     * Sends the driver heartbeat unless one went out less than HEARTBEAT_MIN_GAP_MS ago; force
     * (an order poll asked for it) skips that check. Runs on the network thread.
     */
    public final void throttledHeartbeat(boolean force) {
        // Token and API are read once, so the request uses a consistent pair even if a start
        // intent changes them meanwhile.
        String token = accessToken;
        String api = apiBaseUrl;
        if (StringsKt.isBlank(token) || !Intrinsics.areEqual(role, "driver")) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // The deadline is moved before the request is sent, under the monitor, so a concurrent
        // caller sees it; a failed send still blocks unforced sends for the full gap.
        synchronized (heartbeatThrottle) {
            if (!force && now < heartbeatThrottle.deadlineMillis) {
                return;
            }
            heartbeatThrottle.deadlineMillis = now + HEARTBEAT_MIN_GAP_MS;
        }
        // Stays -1 when no response arrived (timeout or I/O error); the result task gets the code
        // in every case, since it is posted after the finally block.
        int code = -1;
        HttpURLConnection connection = null;
        try {
            String body = new JSONObject()
                    .put("online", online)
                    .put("busy", busy)
                    .put("connectionAvailable", connectionAvailable)
                    .put("appForeground", appForeground)
                    .put("acceptsRideOrders", acceptsRideOrders)
                    .put("acceptsCarOrders", acceptsCarOrders)
                    .put("acceptsFoodOrders", acceptsFoodOrders)
                    .put("acceptsSendOrders", acceptsSendOrders)
                    .put("locationUpdatesActive", locationUpdatesActive)
                    .toString();
            // Trailing slashes are trimmed first, so a base ending in "/v1/" becomes
            // "/v1/drivers/me/heartbeat" rather than a double slash.
            connection = openJson(StringsKt.trimEnd(api, '/') + "/drivers/me/heartbeat", "POST", token, 8000);
            writeBody(connection, body);
            code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w(TAG, "Heartbeat driver ditolak server dengan status " + code + ": " + extractMessage(readBody(connection, code)));
            }
        } catch (SocketTimeoutException e) {
            Log.w(TAG, "Heartbeat driver habis waktu");
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Heartbeat driver gagal: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        handler.post(new HeartbeatResultTask(this, code));
    }

    /** Sends the restaurant heartbeat over the realtime socket; the reply sets the interval. */
    public final void sendRestaurantHeartbeat() {
        Socket socket = realtimeSocket;
        // Sent only after the server confirmed the restaurant connection and while the socket is
        // connected; the listener receives the acknowledgement for this socket.
        if (socket == null || !restaurantConnected || !socket.connected()) {
            return;
        }
        try {
            JSONObject payload = new JSONObject()
                    .put("online", online)
                    .put("connectionAvailable", connectionAvailable)
                    .put("appForeground", appForeground);
            socket.emit("restaurant:heartbeat", new Object[]{payload}, new HeartbeatListener(this, socket));
        } catch (JSONException ignored) {
        }
    }

    /** Starts the periodic heartbeat for online drivers and restaurants, or lets it lapse. */
    public final void updateHeartbeatLoop() {
        boolean needed = serviceRunning && online && !StringsKt.isBlank(accessToken) && (Intrinsics.areEqual(role, "driver") || Intrinsics.areEqual(role, "restaurant"));
        // Lapsing means only dropping the field; the callbacks already posted are not removed
        // here.
        if (!needed) {
            heartbeatLoop = null;
        } else if (heartbeatLoop == null) {
            heartbeatLoop = new HeartbeatThrottle(this);
            // The first run waits one full current interval.
            handler.postDelayed(heartbeatLoop, heartbeatIntervalMillis());
        }
    }

    public final long heartbeatIntervalMillis() {
        // Read under the same monitor that throttledHeartbeat uses.
        synchronized (heartbeatThrottle) {
            return heartbeatThrottle.intervalMillis;
        }
    }

    /**
     * Reports the restaurant's (or driver's) availability; true on a 2xx answer. token and api are
     * passed in, so a report started before a change still goes where it was meant to.
     */
    public final boolean patchAvailability(String token, String api, String who, boolean available, String reason, int timeoutMs) {
        // A blank token or API returns false without any request.
        if (StringsKt.isBlank(token) || StringsKt.isBlank(api)) {
            return false;
        }
        // Any value other than "restaurant" goes to the driver path.
        String path = Intrinsics.areEqual(who, "restaurant") ? "/restaurants/me/availability" : "/drivers/me/availability";
        HttpURLConnection connection = null;
        try {
            connection = openJson(StringsKt.trimEnd(api, '/') + path, "PATCH", token, timeoutMs);
            // Body example: available false with reason "x" sends
            // {"availabilityStatus":"offline","reason":"x"}.
            writeBody(connection, new JSONObject()
                    .put("availabilityStatus", available ? "online" : "offline")
                    .put("reason", reason)
                    .toString());
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                return true;
            }
            // Non-2xx answers are logged with the server's message and end in false, just like I/O
            // or JSON errors.
            Log.w(TAG, "Laporan status " + who + " (" + reason + ") ditolak server dengan status " + code + ": " + extractMessage(readBody(connection, code)));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Laporan status " + who + " (" + reason + ") gagal: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    public final void applyDeviceHeaders(HttpURLConnection connection) {
        Companion.applyDeviceHeaders(this, connection);
    }

    public final HttpURLConnection openJson(String url, String method, String token, int timeoutMs) throws IOException {
        // The connection is only configured here; the request is sent when writeBody opens the
        // output stream or getResponseCode is called.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
        } catch (ProtocolException e) {
            // The JVM's HttpURLConnection knows no PATCH (Android's does): POST with the override
            // header instead.
            connection.setRequestMethod("POST");
            connection.setRequestProperty("X-HTTP-Method-Override", method);
        }
        // The same timeout covers connecting and each read, so with 8000 a request can take up to
        // about 8 s for each.
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Authorization", "Bearer " + token);
        applyDeviceHeaders(connection);
        return connection;
    }

    public static void writeBody(HttpURLConnection connection, String body) throws IOException {
        // Must run before getResponseCode, since opening the output stream sends the request;
        // closing the writer flushes the body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), Charset.forName("UTF-8"))) {
            writer.write(body);
        }
    }

    public static String readBody(HttpURLConnection connection, int code) throws IOException {
        // For non-2xx codes the body is on the error stream (getInputStream throws for those), and
        // the error stream may be null when there is no body, giving "".
        InputStream stream = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
        if (stream == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        }
        // Lines are joined with newlines and the whole is trimmed.
        return text.toString().trim();
    }

    /** The server's message from an error body ({"message"} or {"error": {"message"}}), else the body cut to 240. */
    public static String extractMessage(String body) {
        // Examples: {"error":{"message":"Tidak valid"}} gives "Tidak valid", {"error":"denied"}
        // gives "denied", and a 300-character non-JSON body gives its first 240 characters.
        if (body == null || StringsKt.isBlank(body)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(body);
            String message = json.optString("message", "");
            JSONObject error = json.optJSONObject("error");
            if (StringsKt.isBlank(message) && error != null) {
                message = error.optString("message", "");
            }
            if (StringsKt.isBlank(message)) {
                // If "error" is an object without a message, this returns that object's JSON text.
                message = json.optString("error", "");
            }
            if (!StringsKt.isBlank(message)) {
                return message;
            }
        } catch (JSONException ignored) {
        }
        return StringsKt.take(body, 240);
    }

    /** One incoming-call poll (PollingTask 0) for drivers and customers, never two at a time. */
    public static void pollCallPending(AlfaGoForegroundService service) {
        String token = service.accessToken;
        if (StringsKt.isBlank(token) || service.callRequestInFlight) {
            return;
        }
        service.callRequestInFlight = true;
        // Each poll runs on a new thread with the URL and token captured now.
        new Thread(new PollingTask(service, StringsKt.trimEnd(service.apiBaseUrl, '/') + "/orders/calls/incoming", token, 0)).start();
    }

    public final void updateRealtimeSocket() {
        // Only an online restaurant of a running service with a token gets a socket.
        boolean needed = serviceRunning && Intrinsics.areEqual(role, "restaurant") && online && !StringsKt.isBlank(accessToken);
        Socket socket = realtimeSocket;
        if (!needed) {
            disconnectRealtimeSocket();
        } else if (socket == null || !Intrinsics.areEqual(trackingToken, accessToken) || !Intrinsics.areEqual(socketBaseUrl, apiBaseUrl)) {
            disconnectRealtimeSocket();
            connectRealtimeSocket();
        }
    }

    /** Opens the socket.io connection to the API's host, authenticated with the access token. */
    public final void connectRealtimeSocket() {
        String token = accessToken;
        String api = apiBaseUrl;
        try {
            URI apiUri = URI.create(api.trim());
            URI origin = new URI(apiUri.getScheme(), null, apiUri.getHost(), apiUri.getPort(), null, null, null);
            IO.Options options = new IO.Options();
            // forceNew gives this socket its own connection manager; the token goes in the
            // handshake auth map.
            options.forceNew = true;
            options.reconnection = true;
            options.reconnectionDelay = 2000L;
            options.timeout = 10000L;
            options.auth = new HashMap<>();
            options.auth.put("token", token);
            Socket socket = IO.socket(origin, options);
            // Fields are set before listeners are added and connect is called, so callbacks
            // compare against the socket they belong to.
            trackingToken = token;
            socketBaseUrl = api;
            restaurantConnected = false;
            realtimeSocket = socket;
            socket.on(Socket.EVENT_CONNECT, new ServiceCallback(this, socket, 0));
            // Disconnect and connect errors use the same callback kind.
            socket.on(Socket.EVENT_DISCONNECT, new ServiceCallback(this, socket, 1));
            socket.on(Socket.EVENT_CONNECT_ERROR, new ServiceCallback(this, socket, 1));
            socket.on("restaurant:readiness_probe", new ServiceCallback(this, socket, 2));
            socket.connect();
        } catch (Exception e) {
            Log.w(TAG, "Socket realtime restoran gagal dibuka: " + e.getMessage());
        }
    }

    public final void disconnectRealtimeSocket() {
        Socket socket = realtimeSocket;
        // Fields are cleared first; off removes all listeners before disconnect, so the old
        // socket's disconnect event reaches no handler.
        realtimeSocket = null;
        trackingToken = null;
        socketBaseUrl = null;
        restaurantConnected = false;
        restaurantOperationallyReady = false;
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }
    }

    public final int dp(int value) {
        // Rounds dp times display density, e.g. 56 dp at density 2.75 is 154 px.
        return Companion.dpToPx(this, value);
    }

    /** The role key whose icon the overlay shows: drivers by the services they take. */
    public final String overlayRoleKey() {
        if (Intrinsics.areEqual(role, "driver")) {
            // A driver taking car orders but not ride orders gets the car icon; any other mix,
            // including none, gets the ride icon.
            return acceptsCarOrders && !acceptsRideOrders ? "driver_car" : "driver_ride";
        }
        return role;
    }

    /** Shows the overlay for drivers and restaurants while the app is in the background. */
    public final void refreshOverlay() {
        // Also needs the draw-over-other-apps permission; when any condition fails the overlay is
        // removed.
        boolean show = serviceRunning && overlayVisible && !appForeground
                && (Intrinsics.areEqual(role, "driver") || Intrinsics.areEqual(role, "restaurant")) && Settings.canDrawOverlays(this);
        if (!show) {
            removeOverlay();
            return;
        }
        if (overlayLayout == null) {
            // If adding fails the field stays null, the icon update is skipped, and the next
            // refresh tries again.
            addOverlay();
        }
        if (overlayLayout != null) {
            refreshOverlayIcon(overlayLayout);
        }
    }

    public final void addOverlay() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        FrameLayout layout = new FrameLayout(this);
        // The icon is child 0 and the badge child 1; refreshOverlayIcon finds them by these
        // positions.
        ImageView icon = new ImageView(this);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setOutlineProvider(new CircleOutlineProvider());
        icon.setClipToOutline(true);
        icon.setElevation(dp(6));
        // Gravity 17 is Gravity.CENTER; the 56 dp icon sits inside the 64 dp window, leaving room
        // for the badge in the corner.
        layout.addView(icon, new FrameLayout.LayoutParams(dp(56), dp(56), 17));
        TextView badge = Companion.createLabel(this, "", 11.0F, Color.WHITE, true);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setShape(GradientDrawable.OVAL);
        badgeBackground.setColor(Color.rgb(229, 57, 53));
        badge.setBackground(badgeBackground);
        badge.setElevation(dp(8));
        layout.addView(badge, new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.RIGHT));
        // Not focusable, so key input stays with the app behind; no layout limits lets the bubble
        // be dragged to the screen edge.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(dp(64), dp(64), Companion.overlayWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        // x counts from the right edge, which OverlayDragListener's drag arithmetic expects.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.x = dp(12);
        params.y = dp(160);
        layout.setOnTouchListener(new OverlayDragListener(new Ref.IntRef(), params, new Ref.IntRef(), new Ref.FloatRef(), new Ref.FloatRef(),
                new Ref.BooleanRef(), this, windowManager, layout));
        try {
            // Adding can fail, e.g. when the overlay permission was revoked; the field is set only
            // on success.
            windowManager.addView(layout, params);
            overlayLayout = layout;
        } catch (RuntimeException e) {
            Log.w(TAG, "Overlay AlfaGo tidak bisa tampil: " + e.getMessage());
        }
    }

    /** Role icon (grey while offline) and the unread chat badge. */
    public final void refreshOverlayIcon(FrameLayout layout) {
        ImageView icon = (ImageView) layout.getChildAt(0);
        TextView badge = (TextView) layout.getChildAt(1);
        Integer resource = (Integer) RoleIconCatalog.ICON_RESOURCES.get(RoleIconCatalog.getRoleIconName(this, overlayRoleKey()));
        // Falls back to the customer launcher icon when the catalog has no resource for the role
        // icon name.
        icon.setImageResource(resource != null ? resource : R.mipmap.ic_launcher_customer);
        if (online && connectionAvailable) {
            icon.clearColorFilter();
        } else {
            // Saturation 0 turns the icon grey while offline or without connection.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0.0F);
            icon.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        int unread = overlayChatUnreadCount;
        // Counts above 99 show "99+", e.g. 150; a count of 0 hides the badge.
        badge.setText(unread > 99 ? "99+" : String.valueOf(unread));
        badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    public final void removeOverlay() {
        FrameLayout layout = overlayLayout;
        // The field is cleared first, and removal errors (a view already gone) are ignored.
        overlayLayout = null;
        if (layout != null) {
            try {
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(layout);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Everything callers need without a running service: order alerts and their sound, calls,
     * radius approvals, general notifications, channels, device headers, pending intents and
     * views. All state lives in the outer class's static fields.
     */
    @Keep
    public static final class Companion {

        public static boolean isAppInForeground(Context context) {
            // The context is not used; the answer is the volatile flag.
            return appForeground;
        }

        public static NotificationManager notificationManager(Context context) {
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        public static void createNotificationChannels(Context context) {
            NotificationManager manager = notificationManager(context);
            NotificationChannel status = NotificationChannels.workerStatusChannel();
            NotificationChannels.hideBadge(status);
            NotificationChannel general = NotificationChannels.generalChannel();
            NotificationChannels.describeGeneralChannel(general);
            NotificationChannel chat = NotificationChannels.chatChannel();
            NotificationChannels.describeChatChannel(chat);
            NotificationChannel call = NotificationChannels.callChannel();
            // The call channel rings with the default ringtone, using the alarm-style attributes
            // the order sound also uses.
            call.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), alertAudioAttributes());
            NotificationChannels.enableVibration(call);
            NotificationChannel fullscreen = NotificationChannels.driverOrdersFullscreenChannel();
            NotificationChannels.describeOrderChannel(fullscreen);
            NotificationChannel driverOrders = NotificationChannels.driverOrdersChannel();
            NotificationChannels.describeOrderChannel(driverOrders);
            NotificationChannel ride = NotificationChannels.rideOrdersCustomChannel();
            NotificationChannels.describeRideChannel(ride);
            NotificationChannel food = NotificationChannels.foodOrdersDriverChannel();
            NotificationChannels.describeFoodDriverChannel(food);
            NotificationChannel restaurant = NotificationChannels.restaurantOrdersChannel();
            NotificationChannels.describeRestaurantChannel(restaurant);
            // The order channels stay silent: the service plays the looping order sound itself.
            for (NotificationChannel order : new NotificationChannel[]{fullscreen, driverOrders, ride, food, restaurant}) {
                order.setSound(null, null);
                NotificationChannels.enableVibration(order);
                ChannelOptions.apply(order);
            }
            List<NotificationChannel> channels = new ArrayList<>();
            for (NotificationChannel channel : new NotificationChannel[]{status, general, chat, call,
                    NotificationChannels.ongoingCallChannel(), fullscreen, driverOrders, ride, food, restaurant}) {
                // Existing channels keep the user's settings; only missing ones are created.
                if (manager.getNotificationChannel(channel.getId()) == null) {
                    channels.add(channel);
                }
            }
            // An empty list is passed as well when every channel already exists.
            manager.createNotificationChannels(channels);
        }

        public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
            return NotificationChannels.createBuilder(context, channelId);
        }

        public static AudioAttributes alertAudioAttributes() {
            return new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        }

        public static Uri defaultNotificationSoundUri(Context context) {
            // The context is not used.
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        public static int smallIcon(Context context) {
            return RoleIconCatalog.getRoleIconResource(context, RoleIconCatalog.getLauncherRole(context));
        }

        /** Unique per purpose, order and key, so pending intents of different calls do not merge. */
        public static int requestCodeFor(int base, String key, int orderId) {
            // floorMod keeps the part non-negative even for a negative hash (-7 gives 99993), and
            // times 10 keeps the base's last digit: base 7000 with part 12345 gives 130450.
            return base + Math.floorMod((orderId + ":" + key).hashCode(), 100000) * 10;
        }

        public static Intent appIntent(Context context) {
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK is needed when starting from a non-activity context; CLEAR_TOP with
            // SINGLE_TOP hands the intent to an existing MainActivity instead of stacking a new
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
        }

        /**
         * Opens the app, with a deep link and the notification-receipt extras MainActivity reads.
         * mask bits 1 to 3 mark deepLink, receiptNotificationId and receiptUserId as left to their
         * default (none).
         */
        public static PendingIntent openAppPendingIntent(Companion companion, Context context, String deepLink,
                                                         String receiptNotificationId, String receiptUserId, int mask) {
            // Mask examples: 30 (2+4+8+16) clears the link and both receipt values; 12 (4+8) keeps
            // the link and clears the receipt values.
            String link = (mask & 2) != 0 ? null : deepLink;
            String receiptId = (mask & 4) != 0 ? null : receiptNotificationId;
            String receiptUser = (mask & 8) != 0 ? null : receiptUserId;
            Intent intent = appIntent(context);
            if (link != null && !StringsKt.isBlank(link)) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
            }
            // Receipt extras are added only when both the notification id and the user id are
            // present.
            if (receiptId != null && receiptUser != null) {
                intent.putExtra("alfagoReceiptNotificationId", receiptId);
                intent.putExtra("alfagoReceiptUserId", receiptUser);
            }
            // The request code comes from link and receipt id ("null/null" when both are absent),
            // and FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with that
            // code.
            return PendingIntent.getActivity(context, requestCodeFor(7000, link + "/" + receiptId, 0), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        /** Opens the app on alfago://order-call with the action (view, accept) for this call. */
        public static PendingIntent buildCallActionIntent(Context context, int orderId, String callId, String action) {
            Intent intent = appIntent(context);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(new Uri.Builder().scheme("alfago").authority("order-call")
                    .appendQueryParameter("action", action)
                    .appendQueryParameter("orderId", String.valueOf(orderId))
                    .appendQueryParameter("callId", callId).build());
            intent.putExtra("wakeForOrder", true);
            // Accept uses base 6200 and every other action 6300, so the view and accept intents
            // for the same call do not replace each other.
            return PendingIntent.getActivity(context, requestCodeFor(action.equals("accept") ? 6200 : 6300, callId, orderId), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        public static PendingIntent buildRadiusApprovalIntent(Context context, int orderId, int requestId, boolean approved,
                                                              String accessToken, String apiBaseUrl) {
            Intent intent = new Intent(context, AlfaGoCallActionReceiver.class)
                    .setAction(ACTION_RESPOND_RADIUS_APPROVAL)
                    .putExtra("orderId", orderId)
                    .putExtra("requestId", requestId)
                    .putExtra("approved", approved)
                    .putExtra("accessToken", accessToken)
                    .putExtra("apiBaseUrl", apiBaseUrl);
            // Approve and decline use different bases (6700, 6800), so the two buttons for one
            // request stay distinct; token and API travel in the extras.
            return PendingIntent.getBroadcast(context, requestCodeFor(approved ? 6700 : 6800, String.valueOf(requestId), orderId),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        /** Sends with background activity starts allowed (needed from API 34 to open the app). */
        public static void sendPendingIntent(Context context, PendingIntent pendingIntent) {
            try {
                if (Build.VERSION.SDK_INT >= 34) {
                    ActivityOptions options = ActivityOptions.makeBasic()
                            .setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
                    // Sent with an options bundle that allows the background activity start; a
                    // cancelled pending intent is only logged.
                    pendingIntent.send(context, 0, null, null, null, null, options.toBundle());
                } else {
                    pendingIntent.send();
                }
            } catch (PendingIntent.CanceledException e) {
                Log.w(TAG, "Intent AlfaGo sudah dibatalkan: " + e.getMessage());
            }
        }

        public static void launchAppFromBackground(Context context) {
            Intent intent = appIntent(context);
            intent.putExtra("wakeForOrder", true);
            try {
                // Starting an activity from the background can be refused; the failure is logged
                // and nothing else happens.
                context.startActivity(intent);
            } catch (RuntimeException e) {
                Log.w(TAG, "Tidak bisa membuka AlfaGo: " + e.getMessage());
            }
        }

        /** Platform, app version, device and signing certificate, sent with every request. */
        public static void applyDeviceHeaders(Context context, HttpURLConnection connection) {
            // Filled on the first request of the process and reused afterwards; only
            // Accept-Language is set fresh each time, so a locale change applies at once.
            if (DEVICE_HEADERS.isEmpty()) {
                DEVICE_HEADERS.put("X-AlfaGo-Platform", "android");
                DEVICE_HEADERS.put("X-AlfaGo-OS-Version", Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")");
                DEVICE_HEADERS.put("X-AlfaGo-Device-Model", Build.MANUFACTURER + " " + Build.MODEL);
                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // A null device id becomes an empty header value.
                DEVICE_HEADERS.put("X-AlfaGo-Device-Id", deviceId == null ? "" : deviceId);
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                    DEVICE_HEADERS.put("X-AlfaGo-App-Version", info.versionName == null ? "" : info.versionName);
                    DEVICE_HEADERS.put("X-AlfaGo-App-Build", String.valueOf(info.getLongVersionCode()));
                    SigningInfo signing = info.signingInfo;
                    Signature[] signers = signing != null ? signing.getApkContentsSigners() : null;
                    if (signers != null && signers.length > 0) {
                        StringBuilder hex = new StringBuilder();
                        // The first signer's certificate is hashed with SHA-256 and written as 64
                        // lowercase hex characters.
                        for (byte b : MessageDigest.getInstance("SHA-256").digest(signers[0].toByteArray())) {
                            hex.append(String.format(Locale.ROOT, "%02x", b));
                        }
                        DEVICE_HEADERS.put("X-AlfaGo-App-Signature", hex.toString());
                    }
                } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
                    Log.w(TAG, "Info aplikasi tidak terbaca: " + e.getMessage());
                }
            }
            for (Map.Entry<String, String> header : DEVICE_HEADERS.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setRequestProperty("Accept-Language", Locale.getDefault().toLanguageTag());
        }

        public static int dpToPx(Context context, int dp) {
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }

        public static TextView createLabel(Context context, String text, float sizeSp, int color, boolean bold) {
            TextView label = new TextView(context);
            label.setText(text);
            label.setTextSize(sizeSp);
            label.setTextColor(color);
            // Gravity 17 is Gravity.CENTER.
            label.setGravity(17);
            if (bold) {
                label.setTypeface(Typeface.DEFAULT_BOLD);
            }
            return label;
        }

        /** A round phone button; rotation 135 turns the receiver down for decline. */
        public static View createCallButton(Context context, int color, float rotation) {
            ImageView button = new ImageView(context);
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(color);
            button.setBackground(background);
            button.setImageResource(android.R.drawable.ic_menu_call);
            button.setColorFilter(Color.WHITE);
            button.setRotation(rotation);
            // 20 dp padding on each side keeps the phone glyph small inside the round background.
            int padding = dpToPx(context, 20);
            button.setPadding(padding, padding, padding, padding);
            button.setOutlineProvider(new CircleOutlineProvider());
            button.setClipToOutline(true);
            return button;
        }

        public static int overlayWindowType() {
            // API 26 and later require the application-overlay window type; older versions use the
            // phone type.
            return Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        }

        /** "driver" with a service type gives driver_ride, driver_car, driver_food or driver_send. */
        public static String soundRoleFor(Context context, String role, String serviceType) {
            if (Intrinsics.areEqual(role, "restaurant")) {
                return "restaurant";
            }
            // The context is not used. Examples: "FOOD" gives "driver_food", while null or an
            // unknown type gives "driver_ride".
            String type = serviceType == null ? "" : serviceType.toLowerCase(Locale.ROOT);
            return "driver_" + (type.equals("food") || type.equals("car") || type.equals("send") ? type : "ride");
        }

        /** The custom sound chosen with setOrderAlertSoundPreferences, or null for the default. */
        public static String resolveSoundUriFor(Context context, String role, String serviceType) {
            SharedPreferences prefs = context.getSharedPreferences("alfago_order_sound_preferences", Context.MODE_PRIVATE);
            String uri;
            if (Intrinsics.areEqual(role, "restaurant")) {
                // A restaurant uses restaurant_uri only when custom_restaurant is on; a driver
                // uses a per-service key such as driver_car_uri only when custom_driver is on.
                uri = prefs.getBoolean("custom_restaurant", false) ? prefs.getString("restaurant_uri", "") : "";
            } else {
                String key = soundRoleFor(context, role, serviceType) + "_uri";
                uri = prefs.getBoolean("custom_driver", false) ? prefs.getString(key, "") : "";
            }
            // A blank or missing URI becomes null, which makes the caller use the default sound.
            return uri == null || StringsKt.isBlank(uri) ? null : uri;
        }

        public static String orderChannelFor(String soundRole) {
            // Sound roles without their own channel, such as driver_car and driver_send, fall to
            // the general driver order channel.
            switch (soundRole) {
                case "restaurant":
                    return "alfago_restaurant_food_orders_custom_v1";
                case "driver_food":
                    return "alfago_driver_food_orders_custom_v1";
                case "driver_ride":
                    return "alfago_driver_ride_orders_custom_v1";
                default:
                    return "alfago_driver_orders_v3";
            }
        }

        public static String serviceLabel(String serviceType) {
            // Case is ignored; null or any unknown type counts as a ride.
            String type = serviceType == null ? "" : serviceType.toLowerCase(Locale.ROOT);
            switch (type) {
                case "food":
                    return "AlfaFood";
                case "car":
                    return "AlfaCar";
                case "send":
                    return "AlfaSend";
                default:
                    return "AlfaRide";
            }
        }

        /**
         * Alerts an incoming order: the looping order sound (at full volume for a restaurant that
         * asked for it), vibration, a notification on the order channel and, with openImmediately,
         * a full-screen intent plus the order overlay and the app brought to the front. With
         * showNotification false the alert is left to the app while it is in the foreground. mask
         * bits (1 title ... 11 maxVolume, as Kotlin's default bridges number them) mark arguments
         * left to their defaults.
         */
        public static void showOrderAlert(Companion companion, Context context, String title, String message, String note,
                                          String soundRole, String soundUri, boolean openImmediately, boolean showNotification,
                                          String serviceType, String subText, String channelId, boolean maxVolume, int mask) {
            // Mask bit 256 or a null service type gives ""; bit 16 or a null sound role gives
            // "driver", which is not a restaurant.
            String type = (mask & 256) != 0 || serviceType == null ? "" : serviceType;
            String sound = (mask & 16) != 0 || soundRole == null ? "driver" : soundRole;
            boolean restaurant = sound.startsWith("restaurant");
            String label = restaurant ? "AlfaFood" : serviceLabel(type);
            String noteText = (mask & 8) != 0 || note == null || StringsKt.isBlank(note) ? null : note.trim();
            String alertTitle = (mask & 2) != 0 || title == null || StringsKt.isBlank(title) ? "Order baru " + label : title;
            boolean hasMessage = (mask & 4) == 0 && message != null && !StringsKt.isBlank(message);
            // With a blank message and note "Tunai", the text becomes "Tunai"; with neither, the
            // fixed fallback text is used.
            String alertMessage = hasMessage ? message : noteText != null ? noteText : "Ada pesanan masuk. Buka AlfaGo untuk menerima atau menolak.";
            // The expanded text shows the message and then the note when both are given.
            String details = hasMessage && noteText != null ? message + "\n" + noteText : alertMessage;
            boolean open = (mask & 64) == 0 && openImmediately;
            boolean notify = (mask & 128) != 0 || showNotification;
            String sub = (mask & 512) != 0 || subText == null ? label : subText;
            String channel = (mask & 1024) != 0 || channelId == null ? orderChannelFor(sound) : channelId;
            // With bit 2048 set, loudness comes from the restaurant_max_volume preference (default
            // true) and only for restaurants; otherwise the maxVolume argument decides.
            boolean loud = (mask & 2048) != 0
                    ? restaurant && context.getSharedPreferences("alfago_order_sound_preferences", Context.MODE_PRIVATE).getBoolean("restaurant_max_volume", true)
                    : maxVolume;
            // No notification was wanted and the app is in the foreground: nothing is played or
            // posted.
            if (!notify && isAppInForeground(context)) {
                return;
            }
            Context app = context.getApplicationContext();
            createNotificationChannels(app);
            // The sound
            stopAlertSound(app);
            ORDER_ROLE = sound;
            ORDER_SOUND_URI = (mask & 32) != 0 ? null : soundUri;
            restaurantSound = restaurant;
            orderSoundActive = true;
            // The replay deadline is 60 s after this alert starts.
            orderSoundUntil = SystemClock.elapsedRealtime() + ORDER_SOUND_MAX_MS;
            if (restaurant && loud) {
                boostOrderVolume(app);
            }
            companion.playOrderSound(app);
            vibrateOrderAlert(app);
            // The notification
            Intent openIntent = appIntent(app).putExtra("wakeForOrder", true);
            // Request code 2201 is fixed, so each new alert's tap intent replaces the previous
            // one.
            PendingIntent contentIntent = PendingIntent.getActivity(app, 2201, openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = createNotificationBuilder(app, channel)
                    .setSmallIcon(smallIcon(app))
                    .setContentTitle(alertTitle)
                    .setContentText(alertMessage)
                    .setSubText(sub)
                    .setStyle(new Notification.BigTextStyle().bigText(details))
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_ALARM)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentIntent(contentIntent);
            if (open) {
                builder.setFullScreenIntent(contentIntent, true);
            }
            // A fixed id, so a new order alert replaces the previous one instead of stacking.
            notificationManager(app).notify(NOTIFICATION_ID_ORDERS_FULLSCREEN, builder.build());
            // The order card is shown only while the app is in the background.
            if (open && !isAppInForeground(app)) {
                showOrderOverlay(app, alertTitle, alertMessage);
                if (restaurant) {
                    // The restaurant's tablet is brought to the order; the overlay then goes.
                    MAIN_HANDLER.post(new DeferredTask(12, companion, app));
                }
            }
        }

        /** A card over other apps; tapping it opens the app. Removed after a minute at most. */
        public static void showOrderOverlay(Context context, String title, String message) {
            // Without the overlay permission nothing is shown.
            if (!Settings.canDrawOverlays(context)) {
                return;
            }
            // Any existing card and its pending removal go first, so at most one card is on
            // screen.
            dismissOrderOverlay(context);
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            int padding = dpToPx(context, 18);
            card.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dpToPx(context, 18));
            background.setColor(-16303312);
            card.setBackground(background);
            card.addView(createLabel(context, title, 18.0F, Color.WHITE, true));
            TextView text = createLabel(context, message, 14.0F, -3744042, false);
            text.setPadding(0, dpToPx(context, 8), 0, dpToPx(context, 12));
            card.addView(text);
            TextView open = createLabel(context, "Buka AlfaGo", 15.0F, Color.WHITE, true);
            GradientDrawable openBackground = new GradientDrawable();
            openBackground.setCornerRadius(dpToPx(context, 24));
            openBackground.setColor(-15295888);
            open.setBackground(openBackground);
            open.setPadding(0, dpToPx(context, 12), 0, dpToPx(context, 12));
            open.setOnClickListener(new ActionClickListener(context));
            card.addView(open);
            FrameLayout overlay = new FrameLayout(context);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and as tall as its content.
            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(-1, -2);
            cardParams.setMargins(dpToPx(context, 12), dpToPx(context, 36), dpToPx(context, 12), 0);
            overlay.addView(card, cardParams);
            overlay.setOnClickListener(new ActionClickListener(context));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -2, overlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            try {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(overlay, params);
                ORDER_OVERLAY = overlay;
                // dismissOrderOverlay empties overlayHandler, which also drops this delayed
                // callback when the card goes earlier.
                overlayHandler.postDelayed(new ServiceActionRunnable(context, 0), ORDER_SOUND_MAX_MS);
            } catch (RuntimeException e) {
                Log.w(TAG, "Overlay order AlfaGo tidak bisa tampil: " + e.getMessage());
            }
        }

        public static void dismissOrderOverlay(Context context) {
            // Every callback on overlayHandler is removed, not just one, since nothing else is
            // posted there in this class.
            overlayHandler.removeCallbacksAndMessages(null);
            FrameLayout overlay = ORDER_OVERLAY;
            ORDER_OVERLAY = null;
            if (overlay != null) {
                try {
                    ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
                } catch (RuntimeException ignored) {
                }
            }
        }

        /** Order notification and overlay, leaving the sound. */
        public static void cancelIncomingOrderAlerts(Context context) {
            notificationManager(context).cancel(NOTIFICATION_ID_ORDERS_FULLSCREEN);
            dismissOrderOverlay(context);
        }

        /** The order went away or was handled: notification, overlay and sound. */
        public static void cancelOrderNotification(Context context) {
            cancelIncomingOrderAlerts(context);
            stopAlertSound(context);
        }

        /** One pass of the order sound; PlaybackCompletionListener schedules the next. */
        public void playOrderSound(Context context) {
            if (!orderSoundActive) {
                return;
            }
            // The previous player is released first, so only one plays at a time.
            releaseOrderPlayer();
            String configured = ORDER_SOUND_URI;
            // A missing or blank configured URI plays the default notification sound.
            Uri uri = configured != null && !StringsKt.isBlank(configured) ? Uri.parse(configured)
                    : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            MediaPlayer player = new MediaPlayer();
            try {
                player.setAudioAttributes(alertAudioAttributes());
                player.setOnCompletionListener(new PlaybackCompletionListener(this, player, context));
                player.setOnErrorListener(new PlaybackErrorListener(this, player, context));
                player.setDataSource(context, uri);
                // prepare runs synchronously on the calling thread before playback starts.
                player.prepare();
                player.start();
                orderSoundPlayer = player;
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "Suara order tidak bisa diputar: " + e.getMessage());
                player.release();
                scheduleOrderSoundStop(context);
            }
        }

        /** After one pass: replay shortly (OrderAlertTask) until the alert's time is up, then stop. */
        public static void scheduleOrderSoundStop(Context context) {
            // Past the deadline, or after a stop, everything is stopped; e.g. with the alert at 0
            // s and the deadline at 60 s, a pass ending at 61 s ends the alert.
            if (!orderSoundActive || SystemClock.elapsedRealtime() >= orderSoundUntil) {
                stopAlertSound(context);
                return;
            }
            OrderAlertTask task = new OrderAlertTask(context);
            // Kept so stopAlertSound can remove it before it runs.
            stopOrderSoundTask = task;
            MAIN_HANDLER.postDelayed(task, 1200L);
        }

        public static void releaseOrderPlayer() {
            MediaPlayer player = orderSoundPlayer;
            orderSoundPlayer = null;
            if (player != null) {
                try {
                    // stop can throw in some player states; release still runs.
                    player.stop();
                } catch (RuntimeException ignored) {
                }
                player.release();
            }
        }

        public static void stopAlertSound(Context context) {
            // The flag goes false first, so a completion callback arriving later finds the alert
            // inactive and plays nothing.
            orderSoundActive = false;
            OrderAlertTask task = stopOrderSoundTask;
            stopOrderSoundTask = null;
            if (task != null) {
                MAIN_HANDLER.removeCallbacks(task);
            }
            releaseOrderPlayer();
            restoreStreamVolume();
            // Cancelling the vibrator stops any vibration the app started, including the call
            // pattern.
            vibrator(context).cancel();
        }

        /** Raises the ring stream to its maximum, remembering the level to restore. */
        public static void boostOrderVolume(Context context) {
            AudioManager audio = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            try {
                // The previous level is saved only when none is saved yet: at level 3 with maximum
                // 7, a second boost keeps 3 as the level to restore, not 7.
                if (ORDER_PREV_VOLUME == null) {
                    ORDER_PREV_VOLUME = audio.getStreamVolume(AudioManager.STREAM_RING);
                }
                int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
                audio.setStreamVolume(AudioManager.STREAM_RING, max, 0);
                ORDER_AUDIO_MANAGER = audio;
                ORDER_BOOSTED_VOLUME = max;
            } catch (SecurityException e) {
                Log.w(TAG, "Volume order tidak bisa dinaikkan: " + e.getMessage());
            }
        }

        /** Puts the level back, unless the user changed it while the alert played. */
        public static void restoreStreamVolume() {
            AudioManager audio = ORDER_AUDIO_MANAGER;
            Integer previous = ORDER_PREV_VOLUME;
            Integer boosted = ORDER_BOOSTED_VOLUME;
            // Fields are cleared before restoring, so the restore runs at most once per boost.
            ORDER_AUDIO_MANAGER = null;
            ORDER_PREV_VOLUME = null;
            ORDER_BOOSTED_VOLUME = null;
            if (audio != null && previous != null && boosted != null) {
                try {
                    // If the user changed the level during the alert, e.g. from 7 down to 5, it is
                    // left as is.
                    if (audio.getStreamVolume(AudioManager.STREAM_RING) == boosted) {
                        audio.setStreamVolume(AudioManager.STREAM_RING, previous, 0);
                    }
                } catch (SecurityException e) {
                    Log.w(TAG, "Volume order tidak bisa dipulihkan: " + e.getMessage());
                }
            }
        }

        public static Vibrator vibrator(Context context) {
            // From API 31 the default vibrator comes from the vibrator manager.
            if (Build.VERSION.SDK_INT >= 31) {
                return ((VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator();
            }
            return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        public static void vibrateOrderAlert(Context context) {
            Vibrator vibrator = vibrator(context);
            if (vibrator != null && vibrator.hasVibrator()) {
                // Waveform with no delay, then three 700 ms pulses with 300 ms gaps (2700 ms in
                // total); -1 means no repeat.
                vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0L, 700L, 300L, 700L, 300L, 700L}, -1), alertAudioAttributes());
            }
        }

        public static void startCallRingtone(Context context) {
            // Already ringing: no second player and no extra vibration.
            if (RINGTONE_PLAYER != null) {
                return;
            }
            MediaPlayer player = new MediaPlayer();
            try {
                player.setAudioAttributes(alertAudioAttributes());
                player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                // Unlike the order sound, the ringtone loops until stopCallRingtone.
                player.setLooping(true);
                player.prepare();
                player.start();
                RINGTONE_PLAYER = player;
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "Nada dering panggilan tidak bisa diputar: " + e.getMessage());
                player.release();
            }
            // Vibration runs even when the ringtone could not be played.
            vibrateOrderAlert(context);
        }

        public static void stopCallRingtone(Context context) {
            MediaPlayer player = RINGTONE_PLAYER;
            // The field is cleared first; stop may throw and is ignored, release always runs.
            RINGTONE_PLAYER = null;
            if (player != null) {
                try {
                    player.stop();
                } catch (RuntimeException ignored) {
                }
                player.release();
            }
        }

        /** The incoming-call notification (5501) with decline and accept; rings out after a minute. */
        public static void showCallNotification(Context context, String title, String message, int orderId, String callId,
                                                String callerToken, String apiBaseUrl) {
            createNotificationChannels(context);
            // The view intent serves both the tap and the full-screen intent.
            PendingIntent view = buildCallActionIntent(context, orderId, callId, "view");
            PendingIntent accept = buildCallActionIntent(context, orderId, callId, "accept");
            // The decline broadcast carries the call, token and API, so handleCallAction can
            // decline without the pending fields.
            Intent rejectIntent = new Intent(context, AlfaGoCallActionReceiver.class)
                    .setAction(ACTION_REJECT_ORDER_CALL)
                    .putExtra("orderId", orderId)
                    .putExtra("callId", callId)
                    .putExtra("accessToken", callerToken)
                    .putExtra("apiBaseUrl", apiBaseUrl);
            PendingIntent reject = PendingIntent.getBroadcast(context, requestCodeFor(5600, callId, orderId), rejectIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = createNotificationBuilder(context, NOTIFICATION_CHANNEL_CALL_INCOMING)
                    .setSmallIcon(smallIcon(context))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setCategory(Notification.CATEGORY_CALL)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setOngoing(true)
                    .setContentIntent(view)
                    .setFullScreenIntent(view, true)
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Tolak", reject)
                    .addAction(android.R.drawable.ic_menu_call, "Terima", accept)
                    .build();
            notificationManager(context).notify(ORDER_CALL_NOTIFICATION_ID, notification);
            // The earlier timeout is removed before the new one is posted, so a second call within
            // the minute gets a full 60 s again.
            MAIN_HANDLER.removeCallbacksAndMessages(CALL_TIMEOUT_TOKEN);
            MAIN_HANDLER.postDelayed(new CallPendingTask(context.getApplicationContext(), callId), CALL_TIMEOUT_TOKEN, CALL_RING_TIMEOUT_MS);
        }

        /** In the foreground the call goes to the Dart side as an alfago://order-call link. */
        public static void showInAppIncomingCall(Context context) {
            String link = new Uri.Builder().scheme("alfago").authority("order-call")
                    .appendQueryParameter("action", "incoming")
                    .appendQueryParameter("orderId", String.valueOf(pendingCallOrderId))
                    .appendQueryParameter("callId", pendingCallId)
                    .appendQueryParameter("message", pendingCallMessage)
                    .build().toString();
            Reference reference = MainActivity.activityReference;
            // When the activity is gone or the reference cleared, nothing is sent.
            MainActivity activity = reference != null ? (MainActivity) reference.get() : null;
            if (activity != null) {
                activity.runOnUiThread(new DeepLinkTask(activity, link, 1));
            }
        }

        /** Clears the incoming call: ringtone, notification, overlay, timeout and pending fields. */
        public static void clearOrderState(Context context) {
            // Ringtone, timeout, notification and overlay go first; the pending fields are reset
            // last.
            stopCallRingtone(context);
            MAIN_HANDLER.removeCallbacksAndMessages(CALL_TIMEOUT_TOKEN);
            notificationManager(context).cancel(ORDER_CALL_NOTIFICATION_ID);
            View overlay = callOverlayView;
            callOverlayView = null;
            if (overlay != null) {
                try {
                    ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
                } catch (RuntimeException ignored) {
                }
            }
            pendingCallTitle = "";
            pendingCallMessage = "";
            pendingCallOrderId = 0;
            pendingCallId = "";
            pendingCallerId = "";
            pendingCallBaseUrl = "";
        }

        /** Ends the ongoing-call notification (5502) and forgets its start time. */
        public static void clearBroadcastState(Context context) {
            notificationManager(context).cancel(5502);
            // alertKey and the time are reset along with the ongoing-call notification.
            alertKey = "";
            alertTimeMs = 0L;
        }

        /** Declines the call: clears it here and posts /orders/{id}/call-reject; callback runs at the end. */
        public static void rejectOrderCall(int orderId, Context context, String callId, String token, String apiBaseUrl, Function0 callback) {
            // The call is cleared locally before any request, so the ringing stops even if the
            // request fails.
            clearOrderState(context);
            // Without a valid order, call id or token no request is sent, but the callback still
            // runs, so a waiting broadcast is still finished.
            if (orderId <= 0 || StringsKt.isBlank(callId) || token == null || StringsKt.isBlank(token)) {
                if (callback != null) {
                    callback.invoke();
                }
                return;
            }
            // A missing or blank API falls back to the default base.
            String api = apiBaseUrl == null || StringsKt.isBlank(apiBaseUrl) ? DEFAULT_API_BASE_URL : apiBaseUrl;
            new Thread(new RejectCallRunnable(orderId, context.getApplicationContext(), api, callId, token, callback)).start();
        }

        /** The notification's decline action; the broadcast ends when the request does. */
        public static void handleCallAction(Context context, Intent intent, PendingResultFinisher finisher) {
            // Extras win, otherwise the pending fields are used; these are read before
            // rejectOrderCall calls clearOrderState, which empties them.
            int orderId = intent.getIntExtra("orderId", pendingCallOrderId);
            String callId = intent.getStringExtra("callId");
            String token = intent.getStringExtra("accessToken");
            String api = intent.getStringExtra("apiBaseUrl");
            rejectOrderCall(orderId, context, callId == null ? pendingCallId : callId, token == null ? pendingCallerId : token,
                    api == null ? pendingCallBaseUrl : api, new RejectCallback(finisher));
        }

        /** The radius approval (6601) and every general notification (4401, any tag). */
        public static void cancelFoodNotification(Context context) {
            NotificationManager manager = notificationManager(context);
            manager.cancel(6601);
            // cancel(id) only removes the untagged notification, so each tagged one with the
            // general id is cancelled with its own tag.
            for (StatusBarNotification shown : manager.getActiveNotifications()) {
                if (shown.getId() == NOTIFICATION_ID_FOOD_BROADCAST) {
                    manager.cancel(shown.getTag(), shown.getId());
                }
            }
        }

        /**
         * A general notification, tagged alfago_broadcast_<notificationId> when the link names one,
         * as MainActivity cancels it; the same title and message within 3 s is shown once.
         */
        public void showGeneralNotification(Context context, String title, String message, String openUrl, String actionTarget) {
            long now = SystemClock.elapsedRealtime();
            String key = title + "\n" + message;
            // The same title and message at 1.0 s and again at 2.5 s shows once; at 4.2 s it shows
            // again.
            if (key.equals(FOOD_BROADCAST_TITLE) && now - FOOD_BROADCAST_SHOWN_AT < 3000L) {
                return;
            }
            FOOD_BROADCAST_TITLE = key;
            FOOD_BROADCAST_SHOWN_AT = now;
            createNotificationChannels(context);
            // openUrl is preferred and actionTarget is used only when openUrl is missing or blank.
            String link = openUrl != null && !StringsKt.isBlank(openUrl) ? openUrl : actionTarget;
            String tag = null;
            if (link != null && !StringsKt.isBlank(link)) {
                // A link with "?notificationId=42" gives the tag alfago_broadcast_42; without that
                // parameter the tag is null, so untagged general notifications replace one
                // another.
                String notificationId = Uri.parse(link).getQueryParameter("notificationId");
                if (notificationId != null) {
                    tag = "alfago_broadcast_" + notificationId;
                }
            }
            Notification notification = createNotificationBuilder(context, NOTIFICATION_CHANNEL_GENERAL)
                    .setSmallIcon(smallIcon(context))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSound(defaultNotificationSoundUri(context))
                    .setContentIntent(openAppPendingIntent(this, context, link, null, null, 12))
                    .build();
            notificationManager(context).notify(tag, NOTIFICATION_ID_FOOD_BROADCAST, notification);
        }

        /** Stop: every alert, sound, overlay and notification of the app. */
        public static void cancelAllNotifications(Context context) {
            // Sounds, overlays and call state are cleared before cancelAll removes the
            // notifications themselves.
            stopAlertSound(context);
            dismissOrderOverlay(context);
            clearOrderState(context);
            clearBroadcastState(context);
            notificationManager(context).cancelAll();
        }
    }
}
