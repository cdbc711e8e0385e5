/*
 * Static helpers that build the app's notification channels and wrap a few platform calls, so
 * channel IDs, names, importance levels and descriptions come from one place. The channel
 * factories only construct NotificationChannel objects. Registering them with NotificationManager,
 * and applying the describe, vibration and badge setters, is left to the caller. The remaining
 * methods pass straight through to Notification.Builder, Locale.LanguageRange, KeyguardManager and
 * MainActivity.
 */
package app.background;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alrovo.alfago.MainActivity;

import java.util.Locale;

public abstract class NotificationChannels {
    /**
     * This ID must match the one used when posting, as it does in DriverZoneAlertRunnable.
     */
    public static NotificationChannel generalChannel() {
        return new NotificationChannel("alfago_general_notifications_default_v4", "Notifikasi AlfaGo", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void describeGeneralChannel(NotificationChannel channel) {
        channel.setDescription("Notifikasi umum AlfaGo");
    }

    /**
     * Android keeps a channel's settings once the channel is created, so changing the name or
     * importance here does not affect devices that already registered this ID.
     */
    public static NotificationChannel callChannel() {
        return new NotificationChannel("alfago_order_calls_v4", "Panggilan AlfaGo", NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * IMPORTANCE_LOW posts without sound or heads-up display, which suits a call that is already
     * in progress.
     */
    public static NotificationChannel ongoingCallChannel() {
        return new NotificationChannel("alfago_order_calls_ongoing_v1", "Panggilan AlfaGo Berjalan", NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * The channel-based Notification.Builder constructor requires API 26 or later.
     */
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static NotificationChannel workerStatusChannel() {
        return new NotificationChannel("alfago_worker_status", "Status AlfaGo", NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Generic factory for callers that supply their own ID and title; importance is always HIGH.
     */
    public static NotificationChannel newChannel(String channelId, String title) {
        return new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Throws IllegalArgumentException for an ill-formed range tag.
     */
    public static Locale.LanguageRange languageRange(String tag) {
        return new Locale.LanguageRange(tag);
    }

    public static void noopForOldApi() {
    }

    /**
     * With a null callback, the caller is not told whether the dismissal succeeded.
     */
    public static void dismissKeyguard(KeyguardManager keyguardManager, MainActivity activity) {
        keyguardManager.requestDismissKeyguard(activity, null);
    }

    public static void describeOrderChannel(NotificationChannel channel) {
        channel.setDescription("Custom notifikasi pesanan AlfaGo");
    }

    public static void startCallService(MainActivity activity, Intent intent) {
        // A service started this way must call startForeground soon after starting, or the system
        // stops it with an error.
        activity.startForegroundService(intent);
    }

    public static void registerCallReceiver(MainActivity activity, DownloadCompleteReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED keeps other apps from sending broadcasts to this receiver.
        activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static NotificationChannel driverOrdersFullscreenChannel() {
        return new NotificationChannel("alfago_driver_orders_fullscreen_v4", "Pesanan Masuk AlfaGo", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void noopForNewApi() {
    }

    public static void describeRideChannel(NotificationChannel channel) {
        channel.setDescription("Custom notifikasi order AlfaRide");
    }

    public static NotificationChannel driverOrdersChannel() {
        return new NotificationChannel("alfago_driver_orders_v3", "Pesanan Driver AlfaGo", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static NotificationChannel rideOrdersCustomChannel() {
        return new NotificationChannel("alfago_driver_ride_orders_custom_v1", "Custom AlfaRide", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void describeFoodDriverChannel(NotificationChannel channel) {
        channel.setDescription("Custom notifikasi order AlfaFood untuk driver");
    }

    public static NotificationChannel foodOrdersDriverChannel() {
        return new NotificationChannel("alfago_driver_food_orders_custom_v1", "Custom AlfaFood Driver", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void describeRestaurantChannel(NotificationChannel channel) {
        channel.setDescription("Custom notifikasi pesanan AlfaFood restoran");
    }

    public static NotificationChannel restaurantOrdersChannel() {
        return new NotificationChannel("alfago_restaurant_food_orders_custom_v1", "Custom Pesanan Restoran", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void hideBadge(NotificationChannel channel) {
        // Stops this channel's notifications from adding a launcher badge.
        channel.setShowBadge(false);
    }

    public static NotificationChannel chatChannel() {
        return new NotificationChannel("alfago_chat_messages_default_v3", "Chat AlfaGo", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void describeChatChannel(NotificationChannel channel) {
        channel.setDescription("Notifikasi chat customer dan driver AlfaGo");
    }
}
