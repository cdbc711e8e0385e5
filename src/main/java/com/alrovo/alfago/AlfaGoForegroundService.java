package com.alrovo.alfago;

import app.background.ActionClickListener;
import app.background.CallPendingTask;
import app.background.CircleOutlineProvider;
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
import app.background.PlaybackErrorListener;
import app.background.PreferenceChangeListener;
import app.background.RejectCallRunnable;
import app.background.RejectCallback;
import app.background.RequestTask;
import app.background.RoleIcons2;
import app.background.ServiceCallback;
import app.background.ServiceTask;
import app.background.ServiceTicker;
import app.background.StateChangeTask;
import app.callbacks.ByteFormatter;
import app.callbacks.ChannelConfigurer;

import android.app.ActivityManager;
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.os.WorkSource;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.lifecycle.k0_2;

import camera.LaunchOptions;
import camera.SigningFlags;

import com.google.android.gms.internal.mlkit_vision_face_bundled.xf;
import com.google.android.gms.location.LocationRequest;

import handlers.FailureListener;

import listeners.TaskListener;

import tasks.OverlayTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order alert, overlay and call state below is static, so there is one copy per process, shared by
 * every service instance and caller.
 */
public final class AlfaGoForegroundService extends Service {
    private static final String TAG = "AlfaGoLocation";
    /**
     * Each name selects its own SharedPreferences file; renaming one makes the service read a
     * fresh, empty file and leaves the old values behind.
     */
    private static final String PREFERENCES_NAME = "alfago_background_status_state";
    private static final String EXTERNAL_PREFERENCES_NAME = "alfago_native";
    private static final String EXTRA_ROLE = "role";
    private static final String DEFAULT_API_BASE_URL = "https://api.service.example/api/v1";

    /**
     * Public so other components can send these Intent actions; any sender or filter using the
     * literal string stops matching if a value changes.
     */
    public static final String ACTION_STOP = "com.alrovo.alfago.STOP_STATUS";
    public static final String ACTION_SET_REALTIME_STATUS = "com.alrovo.alfago.SET_REALTIME_STATUS";
    public static final String ACTION_POLL_ORDERS_NOW = "com.alrovo.alfago.POLL_ORDERS_NOW";
    private static final String ACTION_SET_OVERLAY_VISIBLE = "com.alrovo.alfago.SET_OVERLAY_VISIBLE";
    private static final String ACTION_SET_OVERLAY_CHAT_UNREAD_COUNT = "com.alrovo.alfago.SET_OVERLAY_CHAT_UNREAD_COUNT";
    private static final String ACTION_START = "com.alrovo.alfago.START_STATUS";
    private static final String ACTION_REJECT_ORDER_CALL = "com.alrovo.alfago.REJECT_ORDER_CALL";

    /**
     * Once Android creates a channel, the app cannot change its importance or sound; a different
     * ID makes a separate channel, and the old one keeps the user's settings.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "alfago_worker_status";
    private static final String NOTIFICATION_CHANNEL_ORDERS_FULLSCREEN = "alfago_driver_orders_fullscreen_v4";
    private static final String NOTIFICATION_CHANNEL_GENERAL = "alfago_general_notifications_default_v4";
    private static final String NOTIFICATION_CHANNEL_CALL_INCOMING = "alfago_order_calls_v4";
    /**
     * Posting with an ID already showing replaces that notification, so these four must stay
     * distinct.
     */
    private static final int NOTIFICATION_ID = 1101;
    private static final int NOTIFICATION_ID_ORDERS_FULLSCREEN = 2201;
    private static final int NOTIFICATION_ID_FOOD_BROADCAST = 4401;
    private static final int ORDER_CALL_NOTIFICATION_ID = 5501;

    public static boolean serviceRunning;
    /**
     * Volatile so a reference assigned on one thread is seen by readers on other threads.
     */
    public static volatile AlfaGoForegroundService currentService;
    public static MediaPlayer ORDER_PLAYER;
    public static AudioManager ORDER_AUDIO_MANAGER;
    public static Integer ORDER_PREV_VOLUME;
    public static Integer ORDER_BOOSTED_VOLUME;
    public static boolean ORDER_IS_RESTAURANT;
    public static boolean ORDER_SOUND_ACTIVE;
    public static String ORDER_ROLE = "driver";
    public static String ORDER_SOUND_URI;
    public static MediaPlayer RINGTONE_PLAYER;
    public static OrderAlertTask ORDER_SOUND_RESTART;
    public static FrameLayout ORDER_OVERLAY;
    public static int ORDER_CALL_ID;
    public static long FOOD_BROADCAST_SHOWN_AT;
    public static volatile boolean appProcessForeground;
    public static final Companion Companion = new Companion();
    /**
     * Both handlers run on the main thread. Keeping overlay work on its own handler lets
     * removeCallbacksAndMessages(null) clear just those posts and leave MAIN_HANDLER's queue
     * intact.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public static final Handler ORDER_OVERLAY_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * These start as empty strings rather than null, so string calls on them cannot throw before
     * the first assignment.
     */
    public static String ORDER_CALL_TITLE = "";
    public static String ORDER_CALL_BODY = "";
    public static String ORDER_CALL_STATE = "";
    public static String ORDER_CALL_EVENT_ID = "";
    public static String ORDER_CALL_REASON = "";
    public static String FOOD_BROADCAST_TITLE = "";

    /**
     * Volatile so a value written on another thread is seen by readers without locking.
     */
    public volatile boolean restaurantSocketConnected;
    public boolean restaurantOperationallyReady;
    public com.google.android.gms.internal.location.c_2_placeholder unusedPlaceholderNeverDeclared;
}
